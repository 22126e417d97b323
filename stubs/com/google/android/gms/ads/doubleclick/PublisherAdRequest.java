// Stand-in for Google Mobile Ads' PublisherAdRequest: a DFP AdRequest with its own builder; not the real SDK.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class PublisherAdRequest extends AdRequest {
    private PublisherAdRequest(AdMobExtras networkExtras, boolean childDirected) {
        super(networkExtras, childDirected);
    }

    public static class Builder {
        private AdMobExtras networkExtras = null;
        private boolean childDirected = false;

        /**
         * Keeps only the last extras, unlike the SDK, which keeps extras per network class.
         */
        public Builder addNetworkExtras(AdMobExtras extras) {
            networkExtras = extras;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean value) {
            childDirected = value;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(networkExtras, childDirected);
        }
    }
}
