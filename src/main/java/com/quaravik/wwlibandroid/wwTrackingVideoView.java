/*
 * VideoView subclass that tracks whether it is stopped, paused or playing, and relays each
 * transition to the registered IMA VideoAdPlayerCallbacks. start() sends onPlay when coming from
 * STOPPED and onResume when coming from PAUSED. pause() always sends onPause. On completion the
 * MediaPlayer is reset and state returns to STOPPED. The view then sends onEnded and calls the
 * CompleteCallback. Errors send onError and return to STOPPED. stopPlayback changes state only.
 * The view installs itself as completion and error listener in its constructor. Replacing the
 * completion listener afterwards throws, so this tracking cannot be bypassed that way.
 */
package com.quaravik.wwlibandroid;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds tracking for playback and completion state. VideoView does not retain any information
 * about what state it is in, so this must be tracked separately.
 */
public class wwTrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }
    /**
     * Registering the same callback twice makes it fire twice per event. removeCallback drops one
     * occurrence.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    private PlaybackState state = PlaybackState.STOPPED;
    /**
     * onCompletion calls this without a null check, so it must be set before any video plays to
     * the end.
     */
    private CompleteCallback completeCallback;

    public interface CompleteCallback {
        void onComplete();
    }

    public wwTrackingVideoView(Context context) {
        super(context);
        // super is called directly because this class's own setOnCompletionListener override
        // throws.
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
    }

    public void setCompleteCallback(CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    public void togglePlayback() {
        switch (state) {
            case STOPPED:
            case PAUSED:
                wwUtil.Trace("IMA wwTrackingVideoView togglePlayback start\n");
                start();
                break;
            case PLAYING:
                wwUtil.Trace("IMA wwTrackingVideoView togglePlayback pause\n");
                pause();
                break;
        }
    }
    @Override
    public void start() {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside start\n");
        // Playback starts before state is updated. The previous state then decides whether
        // callbacks hear onPlay, onResume or nothing.
        super.start();
        PlaybackState oldState = state;
        state = PlaybackState.PLAYING;
        switch (oldState) {
            case STOPPED:
                wwUtil.Trace("IMA wwTrackingVideoView togglePlayback start STOPPED\n");
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    wwUtil.Trace("IMA wwTrackingVideoView togglePlayback start callback.onPlay\n");
                    callback.onPlay();
                    wwUtil.Trace("IMA after wwTrackingVideoView togglePlayback start callback.onPlay\n");
                }
                break;
            case PAUSED:
                wwUtil.Trace("IMA wwTrackingVideoView togglePlayback start PAUSED\n");
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    wwUtil.Trace("IMA wwTrackingVideoView togglePlayback start callback.onResume\n");
                    callback.onResume();
                    wwUtil.Trace("IMA after wwTrackingVideoView togglePlayback start callback.onResume\n");
                }
                break;
            default:
                // Already playing; do nothing.
                wwUtil.Trace("IMA wwTrackingVideoView togglePlayback start // Already playing; do nothing\n");
                break;
        }
    }

    @Override
    public void pause() {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside paused\n");
        super.pause();
        // Unlike start, this notifies onPause on every call, even when the view was already paused
        // or stopped.
        state = PlaybackState.PAUSED;
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside stopPlayback\n");
        super.stopPlayback();
        // Stopping only resets the state. No callback hears about it, and the next start() reports
        // onPlay.
        onStop();
    }

    private void onStop() {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside onStop\n");
        if (state != PlaybackState.STOPPED) {
            state = PlaybackState.STOPPED;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside onCompletion\n");
        // Reset the player and reattach the display so it can be reused
        mp.setDisplay(null);
        mp.reset();
        mp.setDisplay(getHolder());

        // State is STOPPED before onEnded and onComplete run. A start() called from those
        // callbacks therefore reports onPlay.
        onStop();
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onEnded();
        }
        completeCallback.onComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside onError\n");
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onError();
        }
        onStop();
        // Returning true marks the error as handled. MediaPlayer then skips the completion
        // listener, so onEnded and onComplete do not follow an error.
        return true;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside addCallback\n");
        adCallbacks.add(callback);
    }

    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside removeCallback\n");
        adCallbacks.remove(callback);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        wwUtil.Trace("IMA wwTrackingVideoView togglePlayback inside setOnCompletionListener\n");
        // Always throws so callers cannot displace this view as its own completion listener.
        throw new UnsupportedOperationException();
    }
}
