/*
 * Converts between encoded image bytes and raw 32-bit pixel buffers using Android's Bitmap APIs.
 * DecodeImage decodes the bytes, forces the ARGB_8888 config if the decoder chose another, and
 * copies the pixels into a byte array along with the width and height. It returns null on any
 * failure. EncodeImage goes the other way: it rebuilds a bitmap from a raw buffer, scales it to
 * the requested size and writes it as a JPEG file, returning false on a size mismatch or an IO
 * error.
 */
package com.quaravik.wwlibandroid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class wwImageUtil {

    /**
     * DecodeImage fills data with row bytes times height. EncodeImage accepts data only when its
     * length is exactly width*height*4.
     */
    public static class wwRawImageData {
        public int width;
        public int height;
        public int bpp;
        public byte[] data;
    }

    public static wwRawImageData DecodeImage(byte[] _data) {

        wwUtil.Trace("wwImageUtil::DecodeImage  data length: " + _data.length);

        wwRawImageData returnData = new wwRawImageData();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length, opt);
        if (bitmap == null) {
            returnData = null;
        } else {
            Bitmap bitmap32 = bitmap;
            // The decoder may ignore inPreferredConfig, so a converted copy is made. That copy can
            // be null, which the next check handles.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                bitmap32 = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            if (bitmap32 == null) {
                returnData = null;
            } else {
                returnData.width = bitmap32.getWidth();
                returnData.height = bitmap32.getHeight();
                returnData.bpp = 32;
                // Row bytes can exceed width*4. For example, a 100x50 image with 400 row bytes
                // gives 20000 bytes.
                int byteCount = bitmap32.getRowBytes() * bitmap32.getHeight();
                if (byteCount <= 0) {
                    returnData = null;
                } else {
                    ByteBuffer buf = ByteBuffer.allocate(byteCount);
                    bitmap32.copyPixelsToBuffer(buf);
                    returnData.data = buf.array();
                }
            }
        }

        return returnData;
    }

    public static boolean EncodeImage(wwRawImageData rawImageData, int width, int height, String name) {

        boolean success = true;

        // For example, a 10x10 image needs exactly 400 bytes with bpp 32. Anything else returns
        // false without writing.
        if (rawImageData.bpp == 32 && rawImageData.data.length == (rawImageData.width * rawImageData.height * 4)) {

            Bitmap bitmap = Bitmap.createBitmap(rawImageData.width, rawImageData.height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rawImageData.data));

            Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG is fully encoded in memory before the file is opened, so a failed open or
            // write leaves only the file affected.
            resized.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] byteArray = bos.toByteArray();

            try (FileOutputStream fos = new FileOutputStream(name)) {
                fos.write(byteArray);
            } catch(IOException e) {
                success = false;
            }

        } else {
            success = false;
        }

        return success;
    }

}
