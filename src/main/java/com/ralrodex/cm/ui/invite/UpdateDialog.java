/*
 * Shows an upgrade prompt with an optional tip text, a cancel control and an update control.
 * createView inflates the layout, wires both controls and fills in the tip. Pressing update
 * dismisses the dialog, shows a toast and asks UpgradeManager to start downloading, passing the
 * activity captured in createView.
 */
package com.ralrodex.cm.ui.invite;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

public class UpdateDialog extends DialogDelegate {

    /** 升级说明文本 */
    private TextView resumeText;
    /** 提示文本 */
    private String tipText;

    /**
     * Captured in createView and later handed to UpgradeManager, so startUpdate depends on
     * createView having run first.
     */
    private Activity activity;

    public UpdateDialog(String tipText) {
        this.tipText = tipText;
    }

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        View view = ViewUtils.inflate(activity, R.layout.update_dialog_layout, null);
        initViews(view);
        showTipText();
        return view;
    }

    /**
     * 初始化布局中的组件
     */
    private void initViews(View rootView) {
        bindClickListener(rootView, R.id.img_cancel);
        bindClickListener(rootView, R.id.tv_update);
        resumeText = (TextView) findView(rootView, R.id.tv_resume);
    }

    /**
     * 显示文本提示信息
     */
    private void showTipText() {
        // A null or empty tip leaves the layout's own text in place.
        if (StringUtils.isEmpty(tipText)) {
            return;
        }
        resumeText.setText(tipText);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // These are the two ids bound in initViews. Only the update control goes on to
        // startUpdate; the cancel control just closes the dialog.
        switch (id) {
            case R.id.img_cancel:
                cancelDialog();
                break;
            case R.id.tv_update:
                dismissDialog();
                startUpdate();
                break;
            default:
                break;
        }
    }

    private void startUpdate() {
        ToastUtils.show(ViewUtils.getString(R.string.download_new_version));
        UpgradeManager.getInstance().setActivity(activity);
        UpgradeManager.getInstance().startDownload();
    }
}
