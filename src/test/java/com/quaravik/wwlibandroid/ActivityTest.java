/*
 * Drives the example game's activity through its lifecycle and checks what the library does at
 * each step. The system bars are hidden, and a second launcher copy of the task closes itself.
 * Enabled services follow pause, save, result, back and destroy. The Flurry session is restored
 * after a restart. Deeplinks, and picture results as bytes or as failures, reach the native
 * shadows in GameNatives.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.quaravik.example.ExampleGameActivity;
import com.quaravik.example.GameNatives;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

public class ActivityTest extends GameTestBase {
    /**
     * The three flags of immersive full-screen mode. The tests mask with this so other visibility
     * bits do not matter.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;

    int uiFlags() {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void startHidesBarsStartsChartboostAndSetsUpVideoAds() {
        startWithChartboost();
        // Immersive flags are set once startup has run.
        assertEquals(IMMERSIVE, uiFlags() & IMMERSIVE);
        assertTrue(Chartboost.sessionStarted);
        assertNotNull(activity.adsLoader);
        assertSame(activity.videoHolder, activity.videoPlayer.getParent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondLauncherCopyFinishesAndTouchWizKeepsNavigation() {
        // With a samsung manufacturer and the home screen resolving to that launcher package, the
        // library leaves the navigation bar showing: only FULLSCREEN and IMMERSIVE_STICKY of the
        // mask end up set.
        ShadowBuild.setManufacturer("samsung");
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.sec.android.app.launcher";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        game = Robolectric.buildActivity(ExampleGameActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        activity = game.get();
        // A launcher intent on an activity that is not the task root makes the library finish it
        // during create.
        shadowOf(activity).setIsTaskRoot(false);
        game.create();
        assertTrue(activity.isFinishing());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, uiFlags() & IMMERSIVE);
    }

    @Test
    public void lifecycleReachesTheEnabledServices() throws Exception {
        startWithChartboost();
        // Each switch comes from ExampleGameActivity's Enable calls plus EnableChartboost;
        // Chillingo terms are never enabled, so that one stays off.
        assertTrue(wwActivity.FlurryEnabled() && wwActivity.FacebookEnabled() && wwActivity.GooglePlayServicesEnabled()
                && wwActivity.GooglePlayIAPEnabled() && wwActivity.ChartboostEnabled() && !wwActivity.ChillingoTermsEnabled());
        // The helper is private static, so it is read by reflection; its state field records the
        // last lifecycle call it got.
        UiLifecycleHelper facebook = (UiLifecycleHelper) getStatic(wwFacebookUtil.class, "m_uiHelper");
        assertEquals("resumed", facebook.state);
        assertTrue(wwGooglePlayServicesUtil.SignInAttempted());

        // The flags are cleared first, so each assertion shows that a volume key press and a
        // regained focus both put immersive mode back.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(IMMERSIVE, uiFlags() & IMMERSIVE);
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, uiFlags() & IMMERSIVE);

        game.pause();
        assertEquals("paused", facebook.state);
        assertEquals("onPause", Chartboost.state);
        Bundle saved = new Bundle();
        game.saveInstanceState(saved);
        assertFalse(saved.isEmpty());
        // A null result intent is still passed on to Facebook's helper, which records request code
        // 77.
        activity.onActivityResult(77, Activity.RESULT_OK, null);
        assertEquals(77, facebook.lastRequestCode);
        // With no interstitial showing, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        game.stop().destroy();
        assertEquals("destroyed", facebook.state);
        assertEquals("onDestroy", Chartboost.state);
    }

    @Test
    public void flurrySessionIsRestoredAfterStopAndRestart() {
        start();
        wwFlurryUtil.StartSession(activity, "session-key");
        // Arguments pair up as key then value; the trailing key without a value is dropped, so the
        // event logs as "level_done {level=3}".
        wwFlurryUtil.RegisterAnalyticsData("level_done", new String[] {"level", "3", "unpaired"});
        assertTrue(wwFlurryUtil.IsSessionActive());
        assertEquals("level_done {level=3}", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
        game.pause().stop();
        // Stopping ends the Flurry session and clears the key; restarting opens it again with the
        // same key.
        assertFalse(wwFlurryUtil.IsSessionActive());
        assertNull(FlurryAgent.sessionKey);
        game.restart().start().resume();
        assertTrue(wwFlurryUtil.IsSessionActive());
        assertEquals("session-key", FlurryAgent.sessionKey);
    }

    @Test
    public void deeplinksFromLaunchAndNewIntentsReachNativeCode() throws Exception {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("wwgame://level/3")));
        waitFor("JniReceiveDeeplink wwgame://level/3");
        // The launch intent's data is cleared once it is handled, so the restart below does not
        // resend it and exactly two deeplinks arrive.
        assertNull(activity.getIntent().getData());
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wwgame://shop")));
        waitFor("JniReceiveDeeplink wwgame://shop");
        game.pause().stop().restart().start();
        frames();
        assertEquals(2, GameNatives.received.size());
    }

    @Test
    public void pictureResultsReachNativeCodeAsBytesOrFailure() throws Exception {
        start();
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4, 5});
        // A content URI to a 5-byte file is read whole, so the length 5 reaches native code.
        activity.onActivityResult(1234567, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("JniHandlePictureComplete 1234567 5");
        Bitmap thumbnail = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        activity.onActivityResult(1234568, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        frames();
        // A bitmap in the "data" extra is encoded as PNG; its length is not fixed, so only the
        // prefix is matched.
        assertTrue(GameNatives.received.get(1).startsWith("JniHandlePictureComplete 1234568 "));
        activity.onActivityResult(1234566, Activity.RESULT_CANCELED, null);
        waitFor("JniHandlePictureError 1234566");
        // An OK result with neither a URI nor a bitmap yields no bytes and is reported as the
        // fourth call, an error.
        activity.onActivityResult(1234566, Activity.RESULT_OK, new Intent());
        frames();
        assertEquals("JniHandlePictureError 1234566", GameNatives.received.get(3));
    }
}
