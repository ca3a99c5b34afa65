// Stand-in for DxLoadingButton's LoadingButton: a button that shows loading, success and failure states.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LoadingButton extends AppCompatButton {

    private static final int IDLE = Color.rgb(0x1A, 0x53, 0x9E);
    private static final int LOADING = Color.GRAY;
    private static final int SUCCESS = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int FAILED = Color.rgb(0xC6, 0x28, 0x28);

    private CharSequence label;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        paint(IDLE);
    }

    /** Shows "Loading..." and takes no clicks until the outcome is known. */
    public void startLoading() {
        label = getText();
        setText("Loading...");
        setEnabled(false);
        paint(LOADING);
    }

    public void loadingSuccessful() {
        setText("Success");
        setEnabled(false);
        paint(SUCCESS);
    }

    public void loadingFailed() {
        setText("Failed");
        setEnabled(true);
        paint(FAILED);
    }

    /** Back to the label it had before startLoading. */
    public void reset() {
        if (label != null) {
            setText(label);
        }
        setEnabled(true);
        paint(IDLE);
    }

    private void paint(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
