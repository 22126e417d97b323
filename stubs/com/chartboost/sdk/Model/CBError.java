// Stand-in for Chartboost's SDK error model: impression and click error codes; not the real SDK.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        SESSION_NOT_STARTED,
        NO_AD_FOUND,
        INTERNAL
    }

    public enum CBClickError {
        URI_INVALID,
        URI_UNRECOGNIZED,
        INTERNAL
    }
}
