// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3.api): requests, loads and plays video ads through the given player; not the real SDK.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

// Plays the request's ad (its tag URL stands for the media) in the container's player and turns
// the player's callbacks into ad events.
public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {
    private final AdsRequest request;
    private VideoAdPlayer player;
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();

    AdsManager(AdsRequest request) {
        this.request = request;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        send(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        send(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        player = request.getAdDisplayContainer().getPlayer();
        player.addCallback(this);
        // Only loads the ad; IMA would also call playAd, so playback here begins only if the
        // player starts it itself.
        player.loadAd(request.getAdTagUrl());
    }

    public void destroy() {
        if (player != null) {
            player.removeCallback(this);
            player.stopAd();
            player = null;
        }
    }

    private void send(AdEvent.AdEventType... types) {
        for (AdEvent.AdEventType type : types) {
            final AdEvent event = new AdEvent(type);
            AdEvent.post(() -> {
                for (AdEvent.AdEventListener listener : eventListeners) {
                    listener.onAdEvent(event);
                }
            });
        }
    }

    @Override
    public void onPlay() {
        send(AdEvent.AdEventType.STARTED);
    }

    @Override
    public void onPause() {
        send(AdEvent.AdEventType.PAUSED);
    }

    @Override
    public void onResume() {
        send(AdEvent.AdEventType.RESUMED);
    }

    @Override
    public void onEnded() {
        send(AdEvent.AdEventType.COMPLETED, AdEvent.AdEventType.ALL_ADS_COMPLETED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
    }

    @Override
    public void onError() {
        AdErrorEvent.send(errorListeners, "Video player error playing " + request.getAdTagUrl());
    }
}
