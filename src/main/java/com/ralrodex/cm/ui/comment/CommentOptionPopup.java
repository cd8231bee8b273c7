/*
 * Shows a small popup above a comment view whose single button reports the comment, or deletes it
 * for official accounts. Tapping that button opens a bottom dialog built by CommentReportView. The
 * anchor view is tinted while the popup is open and its background is cleared on dismiss.
 */
package com.ralrodex.cm.ui.comment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

public class CommentOptionPopup {

    public static void showOptionsPopup(final Activity activity,
                                         final View anchorView,
                                         final String targetId,
                                         final String content,
                                         final String targetType) {
        // Any missing id, content or type aborts before anything is inflated or tinted.
        if (StringUtils.isEmpty(targetId) || StringUtils.isEmpty(content)
                || StringUtils.isEmpty(targetType)) {
            return;
        }
        final View contentView = ViewUtils.inflate(activity, R.layout.comment_opt_layout);
        anchorView.setBackgroundColor(ViewUtils.getColor(R.color.comment_opt_bg));

        int label = R.string.report;
        // The same login check in CommentReportView picks delete mode, so the popup label and the
        // dialog agree.
        final boolean isDelete = LoginUtils.isOfficial();
        if (isDelete) {
            label = R.string.delete;
        }
        TextView btn = contentView.findViewById(R.id.comment_opt_btn);
        btn.setText(label);

        // The last argument makes the popup focusable.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // showAsDropDown measures from the anchor's bottom-left. For example, with a 300px-wide,
        // 120px-high anchor at density 3, x = 150 - 171/2 = 65 and y = -120 - 99 = -219, which
        // centres a 57dp span and lifts the popup 33dp above the anchor's top.
        mPopupWindow.showAsDropDown(anchorView,
                anchorView.getMeasuredWidth() / 2 - ViewUtils.dp2px(57.0F) / 2,
                -anchorView.getMeasuredHeight() - ViewUtils.dp2px(33.0F));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showReportDialog(activity, targetId, content,
                       targetType);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the background to null rather than restoring the anchor's earlier
                // background.
                anchorView.setBackground(null);
            }
        });
    }

    private static void showReportDialog(final Activity activity,
                                         final String targetId,
                                         final String content,
                                         final String targetType) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(new CommentReportView(targetId, content,
                targetType, dialog).createView(activity));
        dialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Attributes are applied after show(), anchoring the dialog to the bottom at the full
        // display width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }
}
