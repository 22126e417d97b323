/*
 * Gives each test a fresh game activity and a way to advance it. freshProcess resets the library's
 * static state and drains queued work before clearing the native call list. start builds the
 * activity through Robolectric's full setup, and startWithChartboost lets a switch be set before
 * that. frames and waitFor pump the main looper and wwUtil's queue, as the C++ loop would, until
 * expected native calls show up.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.quaravik.example.ExampleGameActivity;
import com.quaravik.example.GameNatives;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Starts the example game as Android does and runs its frames as the game's C++ does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    ActivityController<ExampleGameActivity> game;
    ExampleGameActivity activity;

    // The library's switches and helpers are static for the process; each test starts afresh.
    @Before
    public void freshProcess() throws Exception {
        // Only static booleans are reset, so each test's Enable calls decide which services run.
        for (Field field : wwActivity.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == boolean.class) {
                field.setAccessible(true);
                field.set(null, false);
            }
        }
        setStatic(wwInAppPurchaseUtil.class, "m_IAPImp", null);
        wwAdUtil.SetSpender(false);
        wwAdUtil.SetChildDirected(false);
        Chartboost.sessionStarted = false;
        Chartboost.shownLocation = null;
        // Runnables left by an earlier test are run before the list is cleared, so their calls are
        // not counted here.
        frames();
        GameNatives.received.clear();
    }

    ExampleGameActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    ExampleGameActivity start(Intent intent) {
        // Built but not yet created, so callers can change the activity before setup.
        game = Robolectric.buildActivity(ExampleGameActivity.class, intent);
        activity = game.get();
        return start(game);
    }

    // EnableChartboost must run before the library's onCreate.
    void startWithChartboost() {
        game = Robolectric.buildActivity(ExampleGameActivity.class);
        activity = game.get();
        activity.EnableChartboost("app-id", "app-signature");
        start(game);
    }

    <T extends wwActivity> T start(ActivityController<T> controller) {
        return controller.setup().get();
    }

    static void frames() {
        // Twenty passes, so that a runnable which queues further work still gets its work run
        // within one call.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idle();
            wwUtil.dispatchPendingRunnables();
        }
    }

    // Runs frames until native code has received the call, or fails after ten seconds.
    static void waitFor(String call) throws InterruptedException {
        // 500 rounds, each of twenty frames plus a 20 ms sleep, wait at least ten seconds.
        for (int i = 0; i < 500; i++) {
            frames();
            if (GameNatives.received.contains(call)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("native code never received " + call + "; it received " + GameNatives.received);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
