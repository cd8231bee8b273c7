/*
 * Builds Snackbars with custom colors, text gravity, a whole-bar click handler or extra inflated
 * views, and returns them without showing them, so the caller calls show(). Each builder creates
 * the bar with Snackbar.make and then restyles its root view and the message TextView, which is
 * found by id. The Styled variants pick colors from one of four TYPE_ constants. showWithDuration
 * and showWithAction start as indefinite and then set the caller's duration.
 */
package com.ralrodex.framework.utils;

import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarUtils {

    /**
     * Type codes for the Styled builders; any other value leaves the default look.
     */
    public static final int TYPE_INFO = 1;
    public static final int TYPE_SUCCESS = 2;
    public static final int TYPE_WARNING = 3;
    public static final int TYPE_ERROR = 4;

    /**
     * Public and non-final, so any caller can change the palette used by later Styled calls.
     */
    public static int COLOR_RED = 0xfff44336;
    public static int COLOR_GREEN = 0xff4caf50;
    public static int COLOR_BLUE = 0xff2195f3;
    public static int COLOR_AMBER = 0xffffc107;


    public static Snackbar showShort(View view, String message, int backgroundColor, int textColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        // applyTextColor takes the text color second and the background third, so here
        // backgroundColor colors the message text and textColor fills the bar; showLong and the
        // other builders pass them the same way.
        applyTextColor(snackbar, backgroundColor, textColor);
        return snackbar;
    }

    public static Snackbar showLong(View view, String message, int backgroundColor, int textColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        applyTextColor(snackbar, backgroundColor, textColor);
        return snackbar;
    }

    public static Snackbar showWithDuration(View view, String message, int duration, int backgroundColor, int textColor) {
        // Made indefinite first, then given the caller's duration, which may be a millisecond
        // count.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setDuration(duration);
        applyTextColor(snackbar, backgroundColor, textColor);
        return snackbar;
    }

    public static Snackbar showWithAction(View view, String message, int duration, int backgroundColor, int gravity, int textColor, View.OnClickListener listener) {
        // Create the Snackbar
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setDuration(duration);

        applyTextColor(snackbar, backgroundColor, textColor);
        // Gravity is applied next, then a click listener on the whole bar rather than an action
        // button.
        applyGravity(snackbar, gravity);
        applyClickListener(snackbar, listener);
        return snackbar;
    }

    public static Snackbar showShortStyled(View currentContext, String message, int snackbarType) {
        Snackbar snackbar = Snackbar.make(currentContext, message, Snackbar.LENGTH_SHORT);
        applyStyle(snackbar, snackbarType);
        return snackbar;
    }

    public static Snackbar showLongStyled(View currentContext, String message, int snackbarType) {
        Snackbar snackbar = Snackbar.make(currentContext, message, Snackbar.LENGTH_LONG);
        applyStyle(snackbar, snackbarType);
        return snackbar;
    }

    public static Snackbar showWithDurationStyled(View currentContext, String message, int duration, int snackbarType) {
        Snackbar snackbar = Snackbar.make(currentContext, message, Snackbar.LENGTH_INDEFINITE).setDuration(duration);
        applyStyle(snackbar, snackbarType);
        return snackbar;
    }

    private static void applyStyle(Snackbar snackbar, int snackbarType) {
        switch (snackbarType) {

            case TYPE_INFO:
                // Info, success and warning change only the background and keep the default text
                // color.
                applyBackground(snackbar, COLOR_BLUE);
                break;

            case TYPE_SUCCESS:
                applyBackground(snackbar, COLOR_GREEN);
                break;

            case TYPE_WARNING:
                applyBackground(snackbar, COLOR_AMBER);
                break;

            case TYPE_ERROR:
                // Error is the only type that recolors the text: yellow text on a red bar.
                applyTextColor(snackbar, Color.YELLOW, COLOR_RED);
                break;
        }
    }

    public static void applyBackground(Snackbar snackbar, int color) {
        View sbView = snackbar.getView();
        if (sbView != null) {
            sbView.setBackgroundColor(color);
        }
    }

    public static void applyTextColor(Snackbar snackbar, int textColor, int color) {
        View sbView = snackbar.getView();
        if (sbView != null) {
            sbView.setBackgroundColor(color);
            // The message view is looked up by the snackbar_text id from the cn.jzvd R class.
            TextView textView = sbView.findViewById(cn.jzvd.R.id.snackbar_text);
            textView.setTextColor(textColor);
        }
    }

    private static void applyGravity(Snackbar snackbar, int gravity) {
        // Get the Snackbar view
        View sbView = snackbar.getView();
        if (sbView != null) {
            // Get the TextView inside the Snackbar view
            TextView textView = sbView.findViewById(cn.jzvd.R.id.snackbar_text);
            textView.setGravity(gravity);

            // Change the TextView alignment according to the Android API version
            if (Build.VERSION.SDK_INT >= 17) {
                // setTextAlignment exists from API 17; TEXT_ALIGNMENT_GRAVITY lets the gravity set
                // above decide the alignment.
                textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }

            // Turns off system-window insets for both the text and the bar.
            ViewCompat.setFitsSystemWindows(textView, false);
            ViewCompat.setFitsSystemWindows(sbView, false);
        }
    }

    private static void applyClickListener(Snackbar snackbar, View.OnClickListener listener) {
        View sbView = snackbar.getView();
        if (sbView != null) {
            // The listener fires on a tap anywhere on the bar; passing null removes it.
            sbView.setOnClickListener(listener);
        }
    }

    public static void addLayout(Snackbar snackbar, int layout, int index) {
        // The cast expects the bar's view to be a SnackbarLayout. Inflating with a null parent
        // drops the root's own layout params, which are replaced by the wrap-content, vertically
        // centered params below.
        Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
        LayoutInflater inflater = LayoutInflater.from(snackbarView.getContext());
        View view = inflater.inflate(layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // index sets the position among the bar's children, e.g. 0 puts the new view first.
        snackbarView.addView(view, index, params);
    }

}
