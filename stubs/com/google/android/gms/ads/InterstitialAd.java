// Stand-in for Google Mobile Ads' InterstitialAd: throws without an ad unit id, loads when it has one and reports to its listener; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId = null;
    private AdListener listener = null;
    private AdRequest lastRequest = null;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("loadAd needs an ad unit id");
        }
        lastRequest = request;
        if (adUnitId.isEmpty()) {
            loaded = false;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }
        // Succeeds at once on the calling thread; the SDK loads asynchronously.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            // Closes at once; the SDK closes when the user dismisses the ad.
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
