package com.quaravik.wwlibandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class wwPictureUtil
{
    private wwPictureUtil()
    {
        throw new AssertionError();
    }

    /**
     * Results of the picture requests 1234566-1234568. A picture comes back as a content URI or as
     * a bitmap in the "data" extra, and its encoded bytes reach native code with the request code
     * through the main-thread queue. A cancelled or empty result is reported as a failure.
     */
    public static void onActivityResult(final int requestCode, int resultCode, Intent data, Activity activity)
    {
        byte[] bytes = null;
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (data.getData() != null)
                {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                    {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                }
                else if (data.getParcelableExtra("data") instanceof Bitmap)
                {
                    ((Bitmap)data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                bytes = out.toByteArray();
            }
            catch (Exception e)
            {
                wwUtil.TraceError("wwPictureUtil::onActivityResult - " + e);
            }
        }

        final byte[] pictureBytes = bytes;
        wwUtil.runOnMainThread(new Runnable()
        {
            public void run()
            {
                if (pictureBytes != null && pictureBytes.length > 0)
                {
                    JniHandlePictureComplete(requestCode, pictureBytes);
                }
                else
                {
                    JniHandlePictureError(requestCode);
                }
            }
        });
    }

    private static native void JniHandlePictureComplete(int requestCode, byte[] pictureBytes);
    private static native void JniHandlePictureError(int requestCode);
}
