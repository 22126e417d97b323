// Stand-in for Facebook's UiLifecycleHelper: records the activity's lifecycle steps and saves its state; not the real SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private static final String SAVED_KEY = "com.facebook.UiLifecycleHelper.saved";

    public String state;
    public int lastRequestCode = -1;

    public UiLifecycleHelper(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
        state = "created";
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVED_KEY, true);
    }

    /**
     * Only records the request code; Facebook's helper passes the result on to the active session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }
}
