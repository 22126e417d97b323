/*
 * Tests the small platform helpers: screen and locale queries, URL decoding and opening, and
 * connectivity. It also covers total memory, the main-thread job queue, typed shared preferences,
 * text rendering into pixel arrays, and image decode and encode. Results are checked against
 * Robolectric shadows or against values the test computes itself, such as the host's
 * /proc/meminfo. firstInkColumn finds where drawn text begins, so alignment can be checked without
 * knowing the font's exact pixels.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native graphics mode makes Robolectric draw real pixels and write real PNG and JPEG data, which
 * the texture and image tests read back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest extends GameTestBase {

    @Test
    public void deviceAndScreenQueries() throws Exception {
        start();
        assertEquals(activity.getResources().getDisplayMetrics().density, activity.GetScreenDensity(), 0f);
        assertEquals(activity.getResources().getDisplayMetrics().densityDpi, activity.GetScreenDpi());
        // Both %20 and + decode to a space; a malformed escape such as %zz gives an empty string
        // rather than an exception.
        assertEquals("a b c", wwUtil.ConvertToUnicodeStringUsingPercentEscapes("a%20b+c"));
        assertEquals("", wwUtil.ConvertToUnicodeStringUsingPercentEscapes("%zz"));
        // Taiwan's locale keeps its region as zh_TW, while Canadian French is reduced to the bare
        // language fr.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh_TW", wwUtil.GetLanguageCode());
        Locale.setDefault(Locale.CANADA_FRENCH);
        assertEquals("fr", wwUtil.GetLanguageCode());

        wwUtil.OpenURL(activity, "https://example.com/page");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/page"), opened.getData());
        wwActivity.moveToBackground();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        assertTrue(wwUtil.HasNetworkConnectivity(activity) && wwUtil.HasNetworkConnectivityOrConecting(activity));
        // Clearing the active network makes both checks false, including the one that also accepts
        // a connection in progress.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(wwUtil.HasNetworkConnectivity(activity) || wwUtil.HasNetworkConnectivityOrConecting(activity));
    }

    @Test
    public void totalMemoryIsInBytesAndNeverWraps() throws Exception {
        // The first line of the host's /proc/meminfo reads like "MemTotal: <n> kB", so field 1 is
        // the size in kB; the test therefore needs a Linux host.
        long kB = Long.parseLong(Files.readAllLines(new File("/proc/meminfo").toPath()).get(0).split("\\s+")[1]);
        // Bytes are capped at Integer.MAX_VALUE. For example, 16,000,000 kB is 16,384,000,000
        // bytes, which would wrap an int, so 2147483647 is expected.
        assertEquals(Math.min(kB * 1024, Integer.MAX_VALUE), wwUtil.GetTotalDeviceMemory());
    }

    @Test
    public void mainThreadQueueRunsFiveJobsAFrame() {
        final AtomicInteger ran = new AtomicInteger();
        for (int i = 0; i < 7; i++) {
            // Seven jobs are queued: the first dispatch runs five and leaves two for the next.
            wwUtil.runOnMainThread(ran::incrementAndGet);
        }
        wwUtil.dispatchPendingRunnables();
        assertEquals(5, ran.get());
        wwUtil.dispatchPendingRunnables();
        assertEquals(7, ran.get());
    }

    @Test
    public void sharedPreferencesKeepEachTypeWithDefaults() {
        start();
        wwSharedPreferencesUtil.SetBool("b", true);
        wwSharedPreferencesUtil.SetInt("i", -7);
        wwSharedPreferencesUtil.SetFloat("f", 2.5f);
        wwSharedPreferencesUtil.SetString("s", "text");
        wwSharedPreferencesUtil.SetLong("l", 1L << 40);
        assertTrue(wwSharedPreferencesUtil.GetBool("b", false));
        assertEquals(-7, wwSharedPreferencesUtil.GetInt("i", 0));
        assertEquals(2.5f, wwSharedPreferencesUtil.GetFloat("f", 0f), 0f);
        assertEquals("text", wwSharedPreferencesUtil.GetString("s", null));
        assertEquals(1L << 40, wwSharedPreferencesUtil.GetLong("l", 0L));
        // Keys that were never set return the default passed in.
        assertEquals(9, wwSharedPreferencesUtil.GetInt("missing", 9));
        assertEquals("none", wwSharedPreferencesUtil.GetString("missing", "none"));
    }

    // Index of the first column with a drawn pixel, or -1.
    static int firstInkColumn(int[] pixels, int width) {
        // Scans column by column: for column x, y starts at index x and steps by width, so it
        // visits that column in every row. With width 200, column 3 checks 3, 203, 403 and so on.
        // Any pixel with non-zero alpha counts as ink.
        for (int x = 0; x < width; x++) {
            for (int y = x; y < pixels.length; y += width) {
                if (Color.alpha(pixels[y]) != 0) {
                    return x;
                }
            }
        }
        return -1;
    }

    @Test
    public void textTexturesAlignFitWrapAndSwapRedAndBlue() {
        int[] left = new int[200 * 64];
        // Drawn in pure red, every pixel comes back with red 0, and drawn ones with blue 255, so
        // red and blue trade places in the output; the returned value is a positive height.
        int height = wwTextUtil.CreateTextTexture(left, "Hi", 200, 64, 0, 200, 999, 20, 1f, 0f, 0f);
        assertTrue(height > 0);
        int ink = firstInkColumn(left, 200);
        // With alignment 0 (the fifth argument), the first ink should fall within the first 20
        // columns.
        assertTrue(ink >= 0 && ink < 20);
        for (int pixel : left) {
            assertEquals(0, Color.red(pixel));
            assertTrue(Color.alpha(pixel) == 0 || Color.blue(pixel) == 255);
        }

        int[] right = new int[200 * 64];
        // Alignment 2 puts the text at the right edge, past column 150; alignment 1 centres it,
        // starting between columns 75 and 110 for this short word.
        wwTextUtil.CreateTextTexture(right, "Hi", 200, 64, 2, 200, 999, 20, 1f, 1f, 1f);
        assertTrue(firstInkColumn(right, 200) > 150);
        int[] centre = new int[200 * 64];
        wwTextUtil.CreateTextTexture(centre, "Hi", 200, 64, 1, 200, 999, 20, 1f, 1f, 1f);
        assertTrue(firstInkColumn(centre, 200) > 75 && firstInkColumn(centre, 200) < 110);

        String text = "a long line of text that wraps";
        int[] pixels = new int[200 * 200];
        int oneLine = wwTextUtil.CreateTextTexture(pixels, "a", 200, 200, 0, 200, 999, 20, 1f, 1f, 1f);
        // A wrap width of 60 (the sixth argument) breaks the sentence into lines, so the height is
        // more than twice that of one line of "a".
        int wrapped = wwTextUtil.CreateTextTexture(pixels, text, 200, 200, 0, 60, 999, 20, 1f, 1f, 1f);
        // Limiting the seventh argument to 60 instead is expected to return less than one line's
        // height, so the text fits without wrapping.
        int fitted = wwTextUtil.CreateTextTexture(pixels, text, 200, 200, 0, 200, 60, 20, 1f, 1f, 1f);
        assertTrue(wrapped > 2 * oneLine);
        assertTrue(fitted < oneLine);
    }

    @Test
    public void imagesDecodeToPixelsAndEncodeToJpeg() throws Exception {
        Bitmap source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4×2 red PNG decodes at 32 bits per pixel, so 4 × 2 × 4 = 32 bytes; the fourth byte of
        // the first pixel is 255.
        wwImageUtil.wwRawImageData raw = wwImageUtil.DecodeImage(png.toByteArray());
        assertEquals(4, raw.width);
        assertEquals(2, raw.height);
        assertEquals(32, raw.bpp);
        assertEquals(32, raw.data.length);
        assertEquals((byte) 255, raw.data[3]);
        // Bytes that form no image give null.
        assertNull(wwImageUtil.DecodeImage(new byte[] {1, 2, 3}));

        File jpeg = File.createTempFile("encoded", ".jpg");
        // Encoding scales the 4×2 data to 8×4. The file starts with FF D8, the JPEG start-of-image
        // marker, and decodes back at the new size.
        assertTrue(wwImageUtil.EncodeImage(raw, 8, 4, jpeg.getPath()));
        byte[] written = Files.readAllBytes(jpeg.toPath());
        assertEquals((byte) 0xFF, written[0]);
        assertEquals((byte) 0xD8, written[1]);
        Bitmap decoded = android.graphics.BitmapFactory.decodeByteArray(written, 0, written.length);
        assertEquals(8, decoded.getWidth());
        assertEquals(4, decoded.getHeight());
        // A path beneath a regular file can't be created, so encoding reports false.
        assertFalse(wwImageUtil.EncodeImage(raw, 8, 4, jpeg.getPath() + "/missing/dir.jpg"));
        // A width of 5 no longer matches 32 bytes of data (5 × 2 × 4 = 40), and encoding must
        // refuse it.
        raw.width = 5;
        assertFalse(wwImageUtil.EncodeImage(raw, 8, 4, jpeg.getPath()));
    }
}
