// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3.api): requests, loads and plays video ads through the given player; not the real SDK.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    private final AdError error;

    AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }

    // Reports the error later on the main thread, as the SDK does.
    static void send(final List<AdErrorListener> listeners, String message) {
        final AdErrorEvent event = new AdErrorEvent(new AdError(message));
        AdEvent.post(() -> {
            for (AdErrorListener listener : listeners) {
                listener.onAdError(event);
            }
        });
    }
}
