// Stand-in for Google Mobile Ads' PublisherInterstitialAd: a DFP InterstitialAd with the same behaviour; not the real SDK.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
