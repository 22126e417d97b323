package com.quaravik.wwlibandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;

/**
 * Hands the activity's lifecycle to Facebook's UiLifecycleHelper and deeplinks to native code.
 * Every lifecycle call needs CreateUiLifecycleHelper to have run first.
 */
public class wwFacebookUtil
{
    private static UiLifecycleHelper m_uiHelper = null;

    private wwFacebookUtil()
    {
        throw new AssertionError();
    }

    public static void CreateUiLifecycleHelper(Activity activity)
    {
        m_uiHelper = new UiLifecycleHelper(activity);
    }

    public static boolean IsEnabled()
    {
        return m_uiHelper != null;
    }

    public static void OnActivityCreate(Bundle savedInstanceState)
    {
        m_uiHelper.onCreate(savedInstanceState);
    }

    public static void OnActivitySaveInstanceState(Bundle outState)
    {
        m_uiHelper.onSaveInstanceState(outState);
    }

    public static void OnActivityResume()
    {
        m_uiHelper.onResume();
    }

    public static void OnActivityPause()
    {
        m_uiHelper.onPause();
    }

    public static void OnActivityDestroy()
    {
        m_uiHelper.onDestroy();
    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        m_uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    // The link reaches native code on the main thread, like the other results.
    public static void ReceiveDeeplink(final String url)
    {
        wwUtil.Trace("wwFacebookUtil::ReceiveDeeplink " + url);
        wwUtil.runOnMainThread(new Runnable()
        {
            public void run()
            {
                JniReceiveDeeplink(url);
            }
        });
    }

    private static native void JniReceiveDeeplink(String url);
}
