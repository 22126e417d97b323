// Stand-in for the Play Games sample's GameHelper: tracks sign-in and connection; silent sign-in works only after a user sign-in; not the real SDK.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    private static final String TAG = "GameHelper";

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private Activity activity;
    private GameHelperListener listener;
    private boolean debug;
    private boolean userSignedIn;
    private boolean signedOut;
    private boolean connected;
    private String signInError;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
    }

    public void enableDebugLog(boolean enabled) {
        debug = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity act) {
        activity = act;
        // Succeeds only if this instance saw a user sign-in; the real helper connects the client
        // and can succeed from an earlier session's account.
        if (userSignedIn) {
            succeed();
        } else {
            connected = false;
            signInError = signedOut
                    ? "silent sign-in failed: the user signed out"
                    : "silent sign-in failed: the user has not signed in yet";
            log(signInError);
            if (listener != null) {
                listener.onSignInFailed();
            }
        }
    }

    public void onStop() {
        connected = false;
        log("disconnected");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSignedIn() {
        return connected;
    }

    public void beginUserInitiatedSignIn() {
        userSignedIn = true;
        signedOut = false;
        // Succeeds at once with no sign-in screen, unlike the real helper, which may show Google's
        // account flow.
        succeed();
    }

    public void signOut() {
        userSignedIn = false;
        signedOut = true;
        connected = false;
        log("signed out");
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public String getSignInError() {
        return signInError;
    }

    public AlertDialog makeSimpleDialog(String title, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public AlertDialog makeSimpleDialog(String message) {
        return makeSimpleDialog(null, message);
    }

    private void succeed() {
        connected = true;
        signInError = null;
        log("signed in");
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
