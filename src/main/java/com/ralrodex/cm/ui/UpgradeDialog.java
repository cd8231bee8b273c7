/*
 * Update dialog: shows the new version's notes and starts the download through UpgradeManager when
 * the update button is tapped. For a forced update the close icon is hidden, back cannot cancel,
 * and tapping update leaves the dialog open; otherwise tapping update closes it first.
 */
package com.ralrodex.cm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.UpdateInfoBean;

/**
 * 软件更新弹窗：显示新版本说明，点更新开始下载；强制更新时不能关闭
 */
public class UpgradeDialog extends DialogDelegate {

    private final boolean isMustUpgrade;
    private final UpdateInfoBean data;
    /** 版本信息里没有说明时显示的文案 */
    private final String desc;
    /**
     * Set in createView and later handed to UpgradeManager, so onClick depends on the view having
     * been created.
     */
    private Activity activity;

    public UpgradeDialog(boolean isMustUpgrade, UpdateInfoBean data, String desc) {
        this.isMustUpgrade = isMustUpgrade;
        this.data = data;
        this.desc = desc;
    }

    @Override
    protected void onDialogReady(Activity act, Dialog dialog) {
        setCancelable(!isMustUpgrade);
    }

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        View view = ViewUtils.inflate(activity, R.layout.update_dialog_layout, null);
        View cancel = findView(view, R.id.img_cancel);
        cancel.setVisibility(isMustUpgrade ? View.GONE : View.VISIBLE);
        bindClickListener(view, R.id.img_cancel);
        bindClickListener(view, R.id.tv_update);
        TextView resumeText = (TextView) findView(view, R.id.tv_resume);
        // The version's own notes win; the constructor's desc is used only when they are missing
        // or empty, and when both are empty the layout's own text stays.
        String text = data != null && data.info != null && !StringUtils.isEmpty(data.info.desc) ? data.info.desc : desc;
        if (!StringUtils.isEmpty(text)) {
            resumeText.setText(text);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel:
                cancelDialog();
                break;
            case R.id.tv_update:
                // 强制更新时弹窗留着，直到新版本装好
                if (!isMustUpgrade) {
                    dismissDialog();
                }
                ToastUtils.show(ViewUtils.getString(R.string.download_new_version));
                // The activity is handed over before startDownload is called.
                UpgradeManager.getInstance().setActivity(activity);
                UpgradeManager.getInstance().startDownload();
                break;
            default:
                break;
        }
    }
}
