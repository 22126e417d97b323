// Stand-in for Google Mobile Ads' AdMobExtras: wraps the extras Bundle sent with a request; not the real SDK.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public class AdMobExtras {
    private final Bundle extras;

    public AdMobExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
