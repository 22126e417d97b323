// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3.api): requests, loads and plays video ads through the given player; not the real SDK.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    // A request without a tag URL has no ad to load; any other gets a manager for the ad it names.
    public void requestAds(final AdsRequest request) {
        if (request.getAdTagUrl() == null || request.getAdTagUrl().isEmpty()) {
            AdErrorEvent.send(errorListeners, "Ad tag URL missing");
            return;
        }
        final AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(request));
        AdEvent.post(() -> {
            for (AdsLoadedListener listener : loadedListeners) {
                listener.onAdsManagerLoaded(event);
            }
        });
    }

    public void contentComplete() {
    }
}
