package com.quaravik.wwlibandroid;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import java.io.File;

/**
 * A game activity whose data comes in expansion files. While they are not there yet, the
 * downloader starts wwDownloadUtil to fetch them.
 */
public class wwExpansionActivity extends wwActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!ExpansionFilesDelivered())
        {
            Intent notifierIntent = new Intent(this, getClass()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, wwDownloadUtil.class);
            wwUtil.Trace("wwExpansionActivity::onCreate - startDownloadServiceIfRequired: " + result);
        }
    }

    // The expansion files are kept in the app's folder under Android/obb on shared storage.
    public boolean ExpansionFilesDelivered()
    {
        String[] files = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName()).list();
        return files != null && files.length > 0;
    }
}
