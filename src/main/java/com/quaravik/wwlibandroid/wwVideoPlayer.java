/*
 * Builds the IMA ad player as two stacked children. The tracking video view plays the ad, and a
 * transparent container above it holds the ad's own UI. IMA drives it through loadAd, playAd,
 * pauseAd, resumeAd and stopAd. savedPosition carries the playhead across a pause, and
 * isAdDisplayed tells ad playback apart from content playback.
 */
package com.quaravik.wwlibandroid;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * The IMA video ad player: a tracking video view with a container on top of it for the ad's own
 * UI. The playback position is kept across pauses and configuration changes, so a resumed ad
 * continues where it stopped.
 */
public class wwVideoPlayer extends FrameLayout implements VideoAdPlayer {

    private wwTrackingVideoView videoView;
    private FrameLayout uiContainer;
    /**
     * Milliseconds into the current ad. Set by savePosition and reset to zero by loadAd.
     */
    private int savedPosition = 0;
    /**
     * True from loadAd until stopAd; while true, isContentPlaying reports false.
     */
    private boolean isAdDisplayed = false;

    public wwVideoPlayer(Context context) {
        super(context);
        videoView = new wwTrackingVideoView(context);
        // Added first, so it is child 0 and draws beneath the UI container.
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        uiContainer = new FrameLayout(context);
        addView(uiContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getUiContainer() {
        return uiContainer;
    }

    public void setCompletionCallback(wwTrackingVideoView.CompleteCallback callback) {
        videoView.setCompleteCallback(callback);
    }

    public void savePosition() {
        savedPosition = videoView.getCurrentPosition();
    }

    public boolean isContentPlaying() {
        return !isAdDisplayed && videoView.isPlaying();
    }

    public void pauseContent() {
        savePosition();
        // Stops rather than pauses, so a later resume depends on the saved position, not on the
        // view's state.
        videoView.stopPlayback();
    }

    @Override
    public void loadAd(String url) {
        wwUtil.Trace("IMA wwVideoPlayer loadAd " + url);
        isAdDisplayed = true;
        // Zeroed so that a new ad does not resume at the point where the previous ad was paused.
        savedPosition = 0;
        videoView.setVideoPath(url);
    }

    @Override
    public void playAd() {
        videoView.start();
    }

    @Override
    public void pauseAd() {
        savePosition();
        videoView.pause();
    }

    @Override
    public void resumeAd() {
        // An ad paused at 4200 ms seeks back to 4200 before starting again.
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    public void stopAd() {
        // Clearing the flag lets isContentPlaying report real playback again.
        isAdDisplayed = false;
        videoView.stopPlayback();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        videoView.addCallback(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        videoView.removeCallback(callback);
    }
}
