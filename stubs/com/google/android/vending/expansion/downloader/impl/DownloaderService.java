// Stand-in for the expansion-file DownloaderService: its licence check is always refused, so nothing is ever downloaded; not the real SDK.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {
    public static final String LICENCE_REFUSED = "licence refused";

    private static final String TAG = "DownloaderService";

    public static String status = null;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        // Gives no binder, so clients cannot connect; the library's service returns its
        // messenger's binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String key = getPublicKey();
        byte[] salt = getSALT();
        status = LICENCE_REFUSED;
        Log.w(TAG, "licence refused for public key of " + (key == null ? 0 : key.length()) + " chars with "
                + (salt == null ? 0 : salt.length) + "-byte salt: no expansion file downloaded");
        stopSelf();
        return START_NOT_STICKY;
    }
}
