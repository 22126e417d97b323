/*
 * Shows a caller-supplied FrameLayout in a full-screen translucent dialog over the native
 * activity, with a text label below it. ShowEditBoxDialog builds and shows the dialog on the UI
 * thread and keeps it in a static field. closeDialog later posts a dismissal of that same dialog
 * to the main looper. onCreate stacks the video layout and the label vertically.
 */
package com.quaravik.wwlibandroid;

import android.app.Dialog;
import android.app.NativeActivity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class wwVideoBoxDialog extends Dialog
{
    /**
     * Holds only the most recent dialog, so closeDialog cannot reach a dialog that a later show
     * has replaced.
     */
    private static wwVideoBoxDialog m_privateDialog;
    private FrameLayout m_videoLayout;
    private TextView mTextViewTitle;

    public static void ShowEditBoxDialog(final NativeActivity activity, final FrameLayout videoLayout)
    {
        activity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                m_privateDialog = new wwVideoBoxDialog(activity, videoLayout);
                m_privateDialog.show();
            }
        });
    }

    public wwVideoBoxDialog(NativeActivity activity, FrameLayout videoLayout) 
    {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        m_videoLayout = videoLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Half-transparent black background
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The video layout must have no parent yet, because addView throws IllegalStateException
        // for a view that is already attached.
        layout.addView(m_videoLayout);

        mTextViewTitle = new TextView(getContext());
        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10 dip margin becomes 20 px on a density-2.0 screen.
        textviewParams.leftMargin = textviewParams.rightMargin = convertDipsToPixels(10);
        mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layout.addView(mTextViewTitle, textviewParams);

        mTextViewTitle.setText("Interstital...");
    
        // The MATCH_PARENT params make the layout fill the full-screen window.
        setContentView(layout, layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void closeDialog()
    {
        // Dismisses the most recently created dialog on the UI thread, after any show that
        // ShowEditBoxDialog has already posted there. Without a dialog there is nothing to close.
        new Handler(Looper.getMainLooper()).post(new Runnable() 
        {
            public void run()
            {
                if (m_privateDialog != null)
                {
                    m_privateDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Scales by display density and rounds: 10 dips at density 1.33 gives 13.3, returned as 13.
     */
    private int convertDipsToPixels(float dips)
    {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dips * scale);
    }
}
