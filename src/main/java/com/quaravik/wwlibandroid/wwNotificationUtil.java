/*
 * Schedules and cancels the alarms that drive wwNotificationReceiver. SetNotification registers
 * three RTC_WAKEUP alarms, each broadcasting the same action with request codes 0, 1 and 2.
 * CancelAllNotifications rebuilds identical PendingIntents to cancel those alarms and clears
 * notification id 0. Both methods need wwUtil.GetNativeActivity() to return a live activity.
 */
package com.quaravik.wwlibandroid;

import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class wwNotificationUtil {

    /**
     * The throwing private constructor blocks instances, including through reflection.
     */
    private wwNotificationUtil() {
        throw new AssertionError();
    }

    public static void SetNotification() {
        wwUtil.Trace("wwActivity::SetNotification");

        NativeActivity nativeActivity = wwUtil.GetNativeActivity();
        Context appContext = nativeActivity.getApplicationContext();

        AlarmManager alarmManager = (AlarmManager)(nativeActivity.getSystemService(Context.ALARM_SERVICE));
        // CancelAllNotifications builds the same action string, and it must stay identical for
        // cancel to match.
        Intent notifIntent = new Intent("com.quaravik.invaders.START_ALARM");
        // The distinct request codes make the three PendingIntents separate. With equal codes,
        // each set would replace the previous alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, notifIntent, 0);
        Calendar calendar = Calendar.getInstance();
        // The offsets accumulate on one calendar. The alarms fire 1, 3 and 5 days from now at the
        // current time of day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        pendingIntent = PendingIntent.getBroadcast(appContext, 1, notifIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        pendingIntent = PendingIntent.getBroadcast(appContext, 2, notifIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        wwUtil.Trace("wwNotificationReceiver: Alarm Set in wwActivity.");
    }


    /**
     * Cancels the three alarms SetNotification set (same action and request codes) and the
     * notification wwNotificationReceiver posted.
     */
    public static void CancelAllNotifications() {
        wwUtil.Trace("wwActivity::CancelAllNotifications");

        NativeActivity nativeActivity = wwUtil.GetNativeActivity();
        Context appContext = nativeActivity.getApplicationContext();

        AlarmManager alarmManager = (AlarmManager)(nativeActivity.getSystemService(Context.ALARM_SERVICE));
        Intent notifIntent = new Intent("com.quaravik.invaders.START_ALARM");
        // AlarmManager.cancel matches by intent equality and request code, so looping 0 to 2
        // mirrors the three alarms set.
        for (int requestCode = 0; requestCode < 3; requestCode++) {
            alarmManager.cancel(PendingIntent.getBroadcast(appContext, requestCode, notifIntent, 0));
        }
        ((NotificationManager)nativeActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }


}
