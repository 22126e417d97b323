// Stand-in for Flurry's analytics agent: keeps the open session and logs its events; not the real SDK.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /**
     * Neither field is part of Flurry's agent, which gives no way to read its session key or
     * logged events.
     */
    public static String sessionKey = null;
    public static final List<String> events = new ArrayList<String>();

    public static void onStartSession(Context context, String apiKey) {
        if (!Objects.equals(sessionKey, apiKey)) {
            events.clear();
        }
        sessionKey = apiKey;
        Log.i(TAG, "session started with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended with key " + sessionKey + " after " + events.size() + " events");
        sessionKey = null;
    }

    public static void logEvent(String name, Map<String, String> params) {
        String event = params == null ? name : name + " " + new TreeMap<String, String>(params);
        if (sessionKey == null) {
            Log.w(TAG, "no open session, event dropped: " + event);
            return;
        }
        events.add(event);
        Log.i(TAG, "event: " + event);
    }
}
