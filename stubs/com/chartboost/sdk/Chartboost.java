// Stand-in for Chartboost's SDK: keeps a session and reports interstitials through the delegate; not the real SDK.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {
    public static String state = null;
    public static boolean sessionStarted = false;
    public static String shownLocation = null;

    private static ChartboostDelegate delegate = null;
    private static boolean autoCacheAds = false;
    private static boolean impressionsUseActivities = false;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sessionStarted = appId != null && !appId.isEmpty()
                && appSignature != null && !appSignature.isEmpty();
        state = "startWithAppId";
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void setAutoCacheAds(boolean value) {
        autoCacheAds = value;
    }

    public static void setImpressionsUseActivities(boolean value) {
        impressionsUseActivities = value;
    }

    public static void onCreate(Activity activity) {
        state = "onCreate";
    }

    public static void onStart(Activity activity) {
        state = "onStart";
    }

    public static void onResume(Activity activity) {
        state = "onResume";
    }

    public static void onPause(Activity activity) {
        state = "onPause";
    }

    public static void onStop(Activity activity) {
        state = "onStop";
    }

    public static void onDestroy(Activity activity) {
        state = "onDestroy";
        sessionStarted = false;
        shownLocation = null;
    }

    /**
     * Displays at once in this stub with no ad fetched; Chartboost's SDK loads the interstitial
     * over the network first, so display or a load failure is reported later.
     */
    public static void showInterstitial(String location) {
        if (!sessionStarted) {
            if (delegate != null) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            }
            return;
        }
        if (delegate != null && !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        shownLocation = location;
        if (delegate != null) {
            delegate.didDisplayInterstitial(location);
        }
    }

    public static boolean onBackPressed() {
        if (shownLocation == null) {
            return false;
        }
        String location = shownLocation;
        shownLocation = null;
        if (delegate != null) {
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        }
        return true;
    }
}
