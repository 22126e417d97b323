// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3.api): requests, loads and plays video ads through the given player; not the real SDK.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

public class AdEvent {
    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, STARTED, PAUSED, RESUMED, COMPLETED, ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
