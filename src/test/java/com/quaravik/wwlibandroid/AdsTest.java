/*
 * Exercises the activity's interstitial ads through its fields and the native shadows. A video ad
 * is loaded, played, paused and resumed, then closed and requested again when it completes. A
 * video ad still shows its player after a configuration change, and errors clear the loaded ad. A
 * dialog closed from another thread stays closed. DFP is shown before AdMob, Chartboost locations
 * map to names, and spender and child-directed flags reach every ad request.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.android.gms.ads.AdRequest;
import com.quaravik.example.GameNatives;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class AdsTest extends GameTestBase {
    static final String AD = "https://ads.example/interstitial.mp4";

    /**
     * The tracking view is the player's first child, the one added first in its constructor.
     */
    ShadowVideoView video() {
        return shadowOf((wwTrackingVideoView) activity.videoPlayer.getChildAt(0));
    }

    Dialog showVideo() {
        // Location 1 with a video loaded shows the video dialog; frames then let the show run on
        // the main thread.
        activity.ShowInterstitial(1);
        frames();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void videoAdLoadsPlaysPausesAndAtItsEndClosesAndRequestsTheNext() {
        start();
        activity.CreateInterstitial(AD, null, null);
        frames();
        assertTrue(activity.isAdLoaded);
        Dialog dialog = showVideo();
        assertTrue(dialog.isShowing());
        assertTrue(activity.isShowingInterstitial());
        assertEquals(AD, video().getVideoPath());
        assertTrue(activity.isAdStarted && activity.isAdPlaying);
        game.pause();
        frames();
        assertFalse(activity.isAdPlaying);
        game.resume();
        frames();
        assertTrue(activity.isAdPlaying);

        // Completion closes the dialog and loads the same URL again, so an ad is loaded once more
        // and the path is unchanged.
        video().getOnCompletionListener().onCompletion(new MediaPlayer());
        frames();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isShowingInterstitial());
        assertFalse(activity.isAdStarted);
        assertTrue(activity.isAdLoaded);
        assertEquals(AD, video().getVideoPath());
    }

    @Test
    public void afterAConfigurationChangeTheNextVideoAdShowsThePlayer() {
        start();
        activity.CreateInterstitial(AD, null, null);
        frames();
        // After a configuration change the player is still inside videoHolder, and it is attached
        // to the window once an ad plays.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertSame(activity.videoHolder, activity.videoPlayer.getParent());
        showVideo();
        assertTrue(activity.isAdPlaying);
        assertTrue(activity.videoHolder.isAttachedToWindow());
    }

    @Test
    public void adErrorsClearTheLoadedVideo() {
        start();
        // An empty URL fails to load, leaving isAdLoaded false.
        activity.CreateInterstitial("", null, null);
        frames();
        assertFalse(activity.isAdLoaded);
        activity.CreateInterstitial(AD, null, null);
        frames();
        showVideo();
        // A playback error while the ad shows also clears isAdLoaded.
        video().getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        frames();
        assertFalse(activity.isAdLoaded);
    }

    @Test
    public void aVideoDialogClosedFromTheGameThreadBeforeItsShowHasRunEndsClosed() throws Exception {
        start();
        // Cleared so that a dialog kept from an earlier test is not reused.
        setStatic(wwVideoBoxDialog.class, "m_privateDialog", null);
        Throwable[] failure = new Throwable[1];
        // Show and close both run on a thread other than main, so the close happens before the
        // queued show has run; the dialog must still end up closed without an exception.
        Thread gameThread = new Thread(() -> {
            try {
                wwVideoBoxDialog.ShowEditBoxDialog(activity, new FrameLayout(activity));
                wwVideoBoxDialog.closeDialog();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        gameThread.start();
        gameThread.join();
        frames();
        assertNull(failure[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dfpIsShownBeforeAdMobAndReloadsAfterCloseUntilDestroyed() {
        start();
        activity.CreateInterstitial(null, "dfp-unit", "admob-unit");
        frames();
        assertTrue(activity.HasCachedInterstitial());
        AdRequest dfpRequest = activity.DFPinterstitial.getLastRequest();
        AdRequest adMobRequest = activity.interstitial.getLastRequest();
        // Location 0 shows DFP first: DFP gets a fresh request to reload, and AdMob's request
        // stays the same.
        activity.ShowInterstitial(0);
        assertNotSame(dfpRequest, activity.DFPinterstitial.getLastRequest());
        assertSame(adMobRequest, activity.interstitial.getLastRequest());
        assertTrue(activity.DFPinterstitial.isLoaded());
        // By the time ShowInterstitial returns, the DFP ad has already closed.
        assertFalse(activity.isShowingInterstitial());

        activity.DestroyInterstitial();
        assertFalse(activity.HasCachedInterstitial());
    }

    @Test
    public void adMobIsShownWhenDfpHasNoAd() {
        start();
        activity.CreateInterstitial(null, null, "admob-unit");
        frames();
        // With no DFP unit, no DFP interstitial exists, and AdMob is both shown and reloaded.
        assertNull(activity.DFPinterstitial);
        assertTrue(activity.HasCachedInterstitial());
        AdRequest adMobRequest = activity.interstitial.getLastRequest();
        activity.ShowInterstitial(0);
        assertNotSame(adMobRequest, activity.interstitial.getLastRequest());
    }

    @Test
    public void chartboostShowsLocationsAndReportsCloseClickAndFailure() throws Exception {
        startWithChartboost();
        assertTrue(activity.HasCachedInterstitial());
        // Locations 0, 3, 4, 5 and 9 map to these names, 9 giving Main Menu as 0 does.
        int[] locations = {0, 3, 4, 5, 9};
        String[] names = {"Main Menu", "Game Over", "IAP Store", "Game Screen", "Main Menu"};
        for (int i = 0; i < locations.length; i++) {
            activity.ShowInterstitial(locations[i]);
            assertEquals(names[i], Chartboost.shownLocation);
            assertTrue(activity.isShowingInterstitial());
            // While a Chartboost ad shows, back closes it instead of finishing the activity.
            activity.onBackPressed();
            assertFalse(activity.isShowingInterstitial());
        }
        assertFalse(activity.isFinishing());
        waitFor("JniSetShowingAd 0 0");
        // Five shows give five native calls, the last of them reporting 0 0.
        assertEquals(5, GameNatives.received.size());

        ChartboostDelegate delegate = (ChartboostDelegate) getField(activity, "delegate");
        delegate.didClickInterstitial("Main Menu");
        // With the session marked as not started, the next show fails, and the second of the two
        // calls that follow carries status 1.
        Chartboost.sessionStarted = false;
        activity.ShowInterstitial(0);
        frames();
        assertEquals("JniSetShowingAd 0 1", GameNatives.received.get(6));
    }

    @Test
    public void spenderAndChildDirectedFlagsGoInEveryAdRequest() {
        start();
        wwAdUtil.SetSpender(true);
        wwAdUtil.SetChildDirected(true);
        activity.CreateInterstitial(AD, "dfp-unit", "admob-unit");
        frames();
        // A flag that is true is sent as "1" in the video request's extras, under spender and
        // tcfd.
        AdsRequest video = activity.buildAdsRequest();
        assertEquals("1", video.getExtraParameter("spender"));
        assertEquals("1", video.getExtraParameter("tcfd"));
        for (AdRequest request : new AdRequest[] {activity.DFPinterstitial.getLastRequest(), activity.interstitial.getLastRequest()}) {
            assertEquals("1", request.getNetworkExtras().getExtras().getString("spender"));
            assertTrue(request.isChildDirected());
        }
        wwAdUtil.SetSpender(false);
        assertEquals("0", activity.buildAdsRequest().getExtraParameter("spender"));
    }

    /**
     * Reads a private field declared by wwActivity from the given activity.
     */
    static Object getField(Object target, String name) throws Exception {
        java.lang.reflect.Field field = wwActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
