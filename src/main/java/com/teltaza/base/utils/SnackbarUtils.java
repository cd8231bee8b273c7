/*
 * Builds support-library Snackbars with custom colours, durations, text gravity and click
 * handling. Each factory calls Snackbar.make and then restyles the returned view. setColors sets
 * the background and the colour of the snackbar_text TextView, and applyStyle maps one of the four
 * STYLE constants to a preset background, with the red style also turning the text yellow. No
 * factory calls show, so callers must show the returned Snackbar themselves.
 */
package com.teltaza.base.utils;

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

import com.teltaza.base.R;

public class SnackbarUtils {
    public static final int STYLE_GREEN = 1;
    public static final int STYLE_BLUE = 2;
    public static final int STYLE_AMBER = 3;
    public static final int STYLE_RED = 4;
    /**
     * Fully opaque ARGB colours with alpha ff; being public and non-final, reassigning them
     * changes the presets that applyStyle uses from then on.
     */
    public static int colorRed = 0xfff44336;
    public static int colorBlue = 0xff2196f3;
    public static int colorGreen = 0xff4caf50;
    public static int colorAmber = 0xffffc107;

    public static Snackbar makeShortSnackbar(View view, String msg, int msgColor, int color) {
        Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        setColors(sb, msgColor, color);
        return sb;
    }

    public static Snackbar makeLongSnackbar(View view, String msg, int msgColor, int color) {
        final Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        setColors(sb, msgColor, color);
        return sb;
    }

    public static Snackbar makeSnackbarWithDuration(View view, String msg, int duration, int msgColor, int color) {
        // Starting as LENGTH_INDEFINITE and then calling setDuration replaces the length, so
        // duration may be a time in milliseconds or one of the Snackbar LENGTH constants.
        final Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE).setDuration(duration);
        setColors(sb, msgColor, color);
        return sb;
    }

    /**
     * Takes a gravity constant for the message text and a listener that is attached to the whole
     * Snackbar view rather than to an action button, so a tap anywhere on the bar triggers it.
     */
    public static Snackbar makeSnackbarWithAction(View view, String title, int duration, int titleColor, int gravity,
                                                  int backgroundColor, View.OnClickListener l) {
        final Snackbar sb = Snackbar.make(view, title, Snackbar.LENGTH_INDEFINITE).setDuration(duration);
        setColors(sb, titleColor, backgroundColor);
        setTextGravity(sb, gravity);
        setActionListener(sb, l);
        return sb;
    }

    public static Snackbar makeShortStyledSnackbar(View view, String msg, int style) {
        Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        applyStyle(sb, style);
        return sb;
    }

    public static Snackbar makeLongStyledSnackbar(View view, String msg, int style) {
        Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        applyStyle(sb, style);
        return sb;
    }

    public static Snackbar makeStyledSnackbarWithDuration(View view, String msg, int duration, int style) {
        Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE).setDuration(duration);
        applyStyle(sb, style);
        return sb;
    }

    private static void applyStyle(Snackbar sb, int style) {
        // A value that matches none of the four constants leaves the Snackbar with its default
        // look.
        switch (style) {
            case   STYLE_GREEN:
                setBackgroundColor(sb, colorGreen);
                break;
            case STYLE_BLUE:
                setBackgroundColor(sb, colorBlue);
                break;
            case STYLE_AMBER:
                setBackgroundColor(sb, colorAmber);
                break;
            case STYLE_RED:
                // Red is the only preset that changes the text colour as well, setting it to
                // yellow against the red background.
                setColors(sb, Color.YELLOW, colorRed);
                break;
        }
    }

    public static void setBackgroundColor(Snackbar sb, int color) {
        View sbView = sb.getView();
        if (sbView != null) {
            sbView.setBackgroundColor(color);
        }
    }

    public static void setColors(Snackbar sb, int msgColor, int backgroundColor) {
        View sbView = sb.getView();
        if (sbView != null) {
            sbView.setBackgroundColor(backgroundColor);
            // snackbar_text is the message TextView inside the Snackbar layout; setting its colour
            // here is what gives the msgColor arguments their effect.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(msgColor);
        }
    }

    private static void setTextGravity(Snackbar sb, int gravity) {
        View sbView = sb.getView();
        if (sbView != null) {
            final TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setGravity(gravity);
            // setTextAlignment exists only from API 17; TEXT_ALIGNMENT_GRAVITY makes the text
            // alignment follow the gravity set just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }
            // Turning off fitsSystemWindows on both the text and the bar stops system-window
            // insets being applied as padding, which could push the text away from the chosen
            // gravity.
            ViewCompat.setFitsSystemWindows(textView, false);
            ViewCompat.setFitsSystemWindows(sbView, false);
        }
    }

    private static void setActionListener(Snackbar sb, View.OnClickListener l) {
        View sbView = sb.getView();
        if (sbView != null) {
            sbView.setOnClickListener(l);
        }
    }

    /**
     * Inflates layoutId with no parent, then adds it to the Snackbar view at position index with
     * wrap-content size and vertical centring, so the layout params come from here rather than
     * from the inflated XML.
     */
    public static void addCustomView(Snackbar sb, int layoutId, int index) {
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) sb.getView();
        View customView = LayoutInflater.from(snackbarLayout.getContext()).inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        snackbarLayout.addView(customView, index, params);
    }
}
