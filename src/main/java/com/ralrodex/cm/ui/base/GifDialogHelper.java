/*
 * Shows a borderless dialog holding a GIF and an optional caption, loaded either from a URL or
 * from a drawable resource. The URL path inflates the layout first and builds the dialog only
 * inside the image loader's completion callback. It then auto-dismisses after the GIF has played,
 * or, for a non-animated image, lets a tap close it. The resource path shows the dialog at once
 * and schedules a dismissal after a given or GIF-derived delay. Both paths check that the activity
 * is not finishing before showing, and again before a timed dismissal.
 */
package com.ralrodex.cm.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifDialogHelper {
    private static final String TAG = "UrgeDialogHelper";

    public static void showUrgeDialog(final Activity activity, String imgUrl) {
        showUrgeDialogInternal(activity, imgUrl, null, null);
    }

    public static void showUrgeDialog(final Activity activity, String imgUrl, DialogInterface.OnDismissListener listener) {
       showUrgeDialogInternal(activity, imgUrl, null, listener);
    }

    /**
     * Both public overloads pass null text, so on this path the caption view is always hidden.
     */
    private static void showUrgeDialogInternal(final Activity activity, String imgUrl, CharSequence text, DialogInterface.OnDismissListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The layout is inflated before loading so the image loader has a target view; the dialog
        // that will hold it does not exist yet.
        final ViewGroup group = (ViewGroup) ViewUtils.inflate(activity, R.layout.gif_dialog_layout);
        final GifImageView gifView = group.findViewById(R.id.gif_view);
        TextView textView = group.findViewById(R.id.gif_text);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }

        // The dialog is created and shown only when loading completes. If the load never reaches
        // onLoadingComplete, nothing is shown.
        ImgLoader.displayWithListener(imgUrl, gifView, 0, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Loading is asynchronous and may finish after the activity has started finishing,
                // so the dialog is not created then.
                if (activity.isFinishing()) {
                    return;
                }
                final Dialog dialog = new Dialog(activity, R.style.Dialog);
                dialog.setContentView(group);

                // Stays 0 unless the loaded drawable is a GifDrawable.
                int gifDuration = 0;
                dialog.setOnDismissListener(listener);
                if (gifView.getDrawable() instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) gifView.getDrawable();
                    // Production waits for two loops of the GIF and the test environment for one.
                    // A 1500ms GIF is dismissed after 2 × 1500 + 30 = 3030ms in production.
                    gifDuration = CMApp.getInstance().isTestEnv() ? gifDrawable.getDuration() : 2 * gifDrawable.getDuration();
                    LogUtils.d( "UrgeDialogHelper" , "gifDuration:" + gifDuration);

                    // Outside taps are ignored so the animation runs to its timed dismissal; the
                    // back key still cancels because setCancelable(true) is applied below.
                    dialog.setCanceledOnTouchOutside(false);
                    CMApp.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d( "UrgeDialogHelper" , "postDelayed end:");
                            if (activity.isFinishing()) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    }, gifDuration + 30);
                } else {
                    // A static image has no timer, so a tap anywhere on the content cancels the
                    // dialog, which also fires the dismiss listener set above.
                    group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                }

                // The dialog is cancelable by back key in both branches.
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    /**
     * A duration of 0 or less means the delay is taken from the GIF's own length. isCancelable
     * controls both back-key and outside-touch cancelling.
     */
    public static void showTimedGifDialog(final Activity activity, @DrawableRes int gifId, CharSequence text, long duration, boolean isCancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final ViewGroup group = (ViewGroup) ViewUtils.inflate(activity, R.layout.gif_dialog_layout);
        final GifImageView gifView = group.findViewById(R.id.gif_view);
        TextView textView = group.findViewById(R.id.gif_text);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }

        try {
            final Dialog dialog = new Dialog(activity, R.style.Dialog);
            dialog.setContentView(group);
            dialog.setCanceledOnTouchOutside(isCancelable);

            int gifDuration = 0;
            // Only decoding the resource as a GifDrawable yields a length. A 2000ms GIF gives a
            // 2030ms delay, the same 30ms margin as the URL path.
            if (duration <= 0) {
                GifDrawable gifDrawable = new GifDrawable(activity.getResources(), gifId);
                gifView.setImageDrawable(gifDrawable);
                gifDuration = gifDrawable.getDuration();
                duration = gifDuration + 30;
            } else {
                // With an explicit duration, the resource is set directly and its length is never
                // read.
                gifView.setImageResource(gifId);
            }

            dialog.setCancelable(isCancelable);
            dialog.show();

            // Runs whether or not the user has already closed the dialog; the finishing check only
            // skips the dismissal once the activity is finishing.
            CMApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                }
            }, duration);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
