/*
 * Runs the example game once under Robolectric and prints what it sees. The activity is created
 * and resumed, a Flurry session is started and an interstitial is created. Three frames are then
 * run, printing whether an interstitial is cached and whether the Flurry session is active. Last,
 * the activity is paused, stopped and destroyed.
 */
package com.quaravik.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaravik.wwlibandroid.wwFlurryUtil;
import com.quaravik.wwlibandroid.wwUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game under Robolectric, runs a few frames the way the game's C++ loop does
 * and takes the activity through pause, stop and destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void run() {
        // setup() runs create, start, postCreate, resume and visible, so the library's onCreate
        // has run before anything below.
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        System.out.println("example: created and resumed " + wwUtil.GetNativeActivity());
        wwFlurryUtil.StartSession(wwUtil.GetNativeActivity(), "example-session");
        game.get().CreateInterstitial("https://ads.example/interstitial.mp4", "example-dfp-unit", "example-admob-unit");
        for (int frame = 1; frame <= 3; frame++) {
            // A frame first drains the main looper and then wwUtil's queue of pending runnables,
            // which is where results for native code wait.
            shadowOf(Looper.getMainLooper()).idle();
            wwUtil.dispatchPendingRunnables();
            System.out.println("example: frame " + frame + " interstitial cached " + game.get().HasCachedInterstitial()
                    + ", Flurry session active " + wwFlurryUtil.IsSessionActive());
        }
        game.pause().stop().destroy();
        System.out.println("example: paused, stopped and destroyed");
    }
}
