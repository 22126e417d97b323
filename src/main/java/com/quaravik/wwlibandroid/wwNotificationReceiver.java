/*
 * Broadcast receiver that posts a notification with a fixed title and text chosen from the
 * device's default locale. Tapping the notification opens a named activity in another package,
 * with FLAG_ACTIVITY_CLEAR_TOP. The notification uses id 0, so each broadcast replaces the
 * previous one. That same id is what wwNotificationUtil.CancelAllNotifications removes.
 */
package com.quaravik.wwlibandroid;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Locale;

public class wwNotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context);
        notifBuilder.setSmallIcon(R.drawable.notify_panel_notification_icon_bg);
        notifBuilder.setContentTitle("Jet Run: City Defender");
        notifBuilder.setContentText(GetLocalisedNotificationText());
        notifBuilder.setAutoCancel(true);

        // The target is named by package and class strings, so the activity needs no compile-time
        // reference here.
        Intent resultIntent = new Intent().setClassName("com.quaravik.jetrun", "com.quaravik.jetrun.wwInvadersActivity");

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated broadcasts reuse one PendingIntent
        // and refresh its extras rather than creating new ones.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifBuilder.setContentIntent(resultPendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0 means at most one of these notifications is shown at a time.
        manager.notify(0, notifBuilder.build());
    }


    private String GetLocalisedNotificationText()
    {
        // Locale.toString gives forms such as "fr_FR", so each startsWith test matches every
        // region of that language.
        String locale = Locale.getDefault().toString();
        wwUtil.Trace(locale);
        if (locale.startsWith("en")) {
            return "The earth needs you!";
        } else if (locale.startsWith("fr")) {
            return "LA TERRE A BESOIN DE VOUS!";
        } else if (locale.startsWith("it")) {
            return "LA TERRA HA BISOGNO DI TE!";
        } else if (locale.startsWith("de")) {
            return "DIE ERDE BRAUCHT DICH!";
        } else if (locale.startsWith("es")) {
            return "\u00a1LA TIERRA TE NECESITA!";
        } else if (locale.startsWith("zh")) {
            return "\u5730\u7403\u9700\u8981\u60a8\uff01";
        } else if (locale.startsWith("ja")) {
            return "\u5730\u7403\u3092\u6551\u3046\u306e\u306f\u541b\u3060\uff01";
        } else if (locale.startsWith("ko")) {
            return "\uc9c0\uad6c\ub97c \uc704\ud574 \ub2f9\uc2e0\uc758 \ud798\uc774 \ud544\uc694\ud569\ub2c8\ub2e4!";
        } else if (locale.startsWith("ru")) {
            return "\u0412\u042b \u041d\u0423\u0416\u041d\u042b \u041f\u041b\u0410\u041d\u0415\u0422\u0415!";
        } else if (locale.startsWith("pt")) {
            return "A TERRA PRECISA DE VOC\u00ca!";
        }

        // Any language not listed above falls back to the English text.
        return "The earth needs you!";
    }
}
