/*
 * Keeps a single loading dialog in a static field. Each show first dismisses any previous dialog,
 * then builds a new one with a rotating spinner image and a message. Both the dismiss listener and
 * dismissLoading clear the field, so a later show always starts from null.
 */
package com.ralrodex.cm.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

public class LoadingDialogUtils {
    private static final String TAG = "LoadingDialogUtils";

    /**
     * The dialog currently shown, or null; it keeps a reference to the activity it was built with
     * until it is dismissed.
     */
    private static Dialog loadingDialog;

    public static void showLoading(Activity activity , @StringRes int loadTextId) {
        String loadText = ViewUtils.getString(loadTextId);
        showLoading(activity, loadText);
    }

    public static void showLoading(Activity activity, String loadText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The previous dialog is dismissed and the field reset before the new dialog is assigned,
        // so dialogs are replaced rather than stacked.
        dismissLoading(); //使用单例

        loadingDialog = new Dialog(activity, R.style.ProgressDialog);
        View dialogView = ViewUtils.inflate(activity, R.layout.toast_bg_layout);
        View loadingImg =dialogView.findViewById(R.id.loading_img);
        TextView tvContent = dialogView.findViewById(R.id.text_content);
        tvContent.setText(loadText);
        loadingImg.setVisibility(View.VISIBLE);
        loadingImg.startAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.rotating));
        loadingDialog.setContentView(dialogView);

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // the dismiss callback of a replaced dialog arrives late; only clear the current one
                if (loadingDialog == dialog) {
                    loadingDialog = null;
                }
            }
        });
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

    }

    /**
     * Does nothing when no dialog is stored. Any Throwable from dismiss is swallowed, and the
     * finally block clears the field either way.
     */
    public static void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }
        try {
            loadingDialog.dismiss();
        }catch(Throwable t){

        } finally {
            loadingDialog = null;
        }
    }
}
