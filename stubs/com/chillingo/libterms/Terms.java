// Stand-in for Chillingo's terms library: only the compliance-level type; not the real SDK.
package com.chillingo.libterms;

public class Terms {
    public enum TermsComplianceLevel {
        NONE,
        STANDARD,
        STRICT
    }
}
