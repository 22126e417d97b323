/*
 * Renders a string into a caller-supplied int array of ARGB pixels, sized rectXSize by rectYSize.
 * It lays the text out with StaticLayout and may shrink the font to fit scaleToFitWidth. The
 * return value is the height of the laid-out text, which can exceed rectYSize. In that case the
 * rows past the bitmap are cut off.
 */
package com.quaravik.wwlibandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class wwTextUtil {

    private wwTextUtil()
    {
        throw new AssertionError();
    }

    public static int CreateTextTexture(
        int[] handle, String text, int rectXSize, int rectYSize, int hAlign, int wrapWidth, int scaleToFitWidth, int textSize, float r, float g, float b) {

        Bitmap b32 = Bitmap.createBitmap(rectXSize, rectYSize, Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(b32);
        // Clears every pixel to fully transparent, so only the glyphs carry alpha.
        b32.eraseColor( 0 );

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // Red and blue are swapped in the paint colour
        textPaint.setARGB(255, (int)(b*255.0), (int)(g*255.0), (int)(r*255.0));

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // hAlign 1 is centred and 2 is opposite. Any other value keeps normal alignment.
        if (hAlign==1) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        }
        else if (hAlign==2) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        // If we have a target-width in mind, shrink the text font-size so it fits
        if (scaleToFitWidth <= rectXSize) {
            // Find out how wide the text will be at this font-size
            final int MAX_WIDTH = 9999999;
            StaticLayout mTextLayout = new StaticLayout(text, textPaint, MAX_WIDTH, alignment, 1, 1, false);
            float textWidth = mTextLayout.getLineWidth(0);
            if (textWidth > (scaleToFitWidth - 3.0f)) {
                // Text is too wide; scale it down
                float scaleToFit = (scaleToFitWidth - 3.0f) / textWidth;
                textPaint.setTextSize((int)(textSize * scaleToFit));
            }
        }

        // After both clamps, wrapWidth is the smallest of wrapWidth, scaleToFitWidth and
        // rectXSize.
        if (wrapWidth > scaleToFitWidth) {
            wrapWidth = scaleToFitWidth;
        }
        if (wrapWidth > rectXSize) {
            wrapWidth = rectXSize;
        }

        StaticLayout mTextLayout = new StaticLayout(text, textPaint, wrapWidth, alignment, 1, 1, false);
        final int textHeight = mTextLayout.getHeight();

        mTextLayout.draw(mCanvas);

        // handle must hold at least rectXSize*rectYSize ints. Rows are written with a stride of
        // rectXSize.
        b32.getPixels(handle, 0, rectXSize, 0, 0, rectXSize, rectYSize);
        // The pixels are already copied, so the bitmap's memory is released before returning.
        b32.recycle();

        return textHeight;
    }
}
