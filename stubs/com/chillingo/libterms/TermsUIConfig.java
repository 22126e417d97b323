// Stand-in for Chillingo's terms UI configuration: an empty type; not the real SDK.
package com.chillingo.libterms;

public class TermsUIConfig {
}
