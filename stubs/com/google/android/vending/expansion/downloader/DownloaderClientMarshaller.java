// Stand-in for the expansion-file downloader's client marshaller: starts the download service and asks for a licence check; not the real SDK.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class DownloaderClientMarshaller {
    public static final int LVL_CHECK_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass).putExtra("notificationClient", notificationClient));
        return LVL_CHECK_REQUIRED;
    }
}
