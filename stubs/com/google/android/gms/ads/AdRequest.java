// Stand-in for Google Mobile Ads' AdRequest: error codes and a builder keeping extras and the child-directed tag; not the real SDK.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final AdMobExtras networkExtras;
    private final boolean childDirected;

    protected AdRequest(AdMobExtras networkExtras, boolean childDirected) {
        this.networkExtras = networkExtras;
        this.childDirected = childDirected;
    }

    public AdMobExtras getNetworkExtras() {
        return networkExtras;
    }

    public boolean isChildDirected() {
        return childDirected;
    }

    public static class Builder {
        private AdMobExtras networkExtras = null;
        private boolean childDirected = false;

        /**
         * Keeps only the last extras passed, while the SDK stores extras per network class, so
         * each network keeps its own.
         */
        public Builder addNetworkExtras(AdMobExtras extras) {
            networkExtras = extras;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean value) {
            childDirected = value;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras, childDirected);
        }
    }
}
