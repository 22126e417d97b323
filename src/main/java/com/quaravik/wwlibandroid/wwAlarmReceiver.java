package com.quaravik.wwlibandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Named by wwDownloadUtil.getAlarmReceiverClassName: when the downloader's alarm fires, the
 * download service is started again.
 */
public class wwAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        wwUtil.Trace("wwAlarmReceiver::onReceive - " + intent);
        context.startService(new Intent(context, wwDownloadUtil.class));
    }
}
