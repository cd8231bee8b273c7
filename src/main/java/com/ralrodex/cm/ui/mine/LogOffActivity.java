/*
 * Lets a user who has passed verification apply to cancel their account. On create it loads the
 * cancellation notice into a WebView, and the log-off button is drawn as enabled only while the
 * agreement checkbox is ticked. Clicking the button asks the presenter for the user's balance, and
 * showMDou answers with a non-cancelable confirm dialog whose positive button stays inert through
 * a five-second countdown run by handler messages. Confirming calls presenter.logOff.
 * onLogOffSuccess logs out locally and on the server, posts a CloseEvent and shows a success
 * dialog that finishes the activity, while showLogOffError shows a toast.
 */
package com.ralrodex.cm.ui.mine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.account.presenter.AccountPresenter;
import com.ralrodex.cm.account.view.MDouView;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.event.CloseEvent;
import com.ralrodex.cm.ui.base.WebViewHelper;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.task.TaskManager.ResultListener;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class LogOffActivity extends BaseActivity implements MDouView {

    /**
     * Handler message codes: msgTick redraws the countdown label once a second, and
     * msgCountdownDone unlocks the confirm button.
     */
    private static final int msgTick = 0;
    private static final int msgCountdownDone = 1;

    private static final int countdownSeconds = 5;

    /**
     * True while the confirm button must be ignored: it starts true, becomes false only on
     * msgCountdownDone, and is set back to true on cancel or confirm so the next dialog starts
     * locked.
     */
    private boolean countingDown = true;
    /**
     * Set when logOff is requested and cleared by either result callback, so clicks on the log-off
     * button are ignored while a request is in flight.
     */
    private boolean applying = false;
    private int remainingSeconds = countdownSeconds;

    private UserInfoBean userInfo;

    private AccountPresenter logOffPresenter;
    private TextView agreementText;
    private Button logOffButton;
    private WebView webView;
    private CheckBox agreementCheck;
    /**
     * Kept so showMDou can refuse to stack a second dialog and so the handler can reach this
     * dialog's positive button.
     */
    private MTDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_log_off);
        parseIntent();
        initViews();

        logOffPresenter = new AccountPresenter(this);
    }

    /**
     * 初始化
     */
    private void initViews() {
        setToolbarTitle(getString(R.string.acccount_log_off));

        initNoticeWebView();

        initAgreement();

        initLogOffButton();

    }

    private void parseIntent() {
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("key_user_info");
    }


    private void initLogOffButton() {
        logOffButton = findClickableView(R.id.btn_log_off);
        // Only the look changes here: the button still receives clicks, which is why
        // onLogOffClicked checks the checkbox itself.
        setLogOffEnabled(false);
    }

    /**
     * Switches the background drawable level (0 enabled, 1 disabled) and the text colour.
     */
    private void setLogOffEnabled(boolean enable) {
        if (enable) {
            logOffButton.getBackground().setLevel(0);
            logOffButton.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            logOffButton.getBackground().setLevel(1);
            logOffButton.setTextColor(ViewUtils.getColor(R.color.standard_black_second_level_color_c4));
        }
    }

    private void initNoticeWebView() {
        webView = findView(R.id.wv_log_off_msg);
        ViewUtils.initWebView(webView, true);
        new WebViewHelper(webView, getActivity());
        webView.loadUrl(WebUrls.getLogoffAttentionUrl());
    }

    private void initAgreement() {
        agreementText = findView(R.id.tv_user_agreement);
        agreementCheck = findView(R.id.cb_user_agreement);
        setupAgreementText();

        // Ticking or unticking the box toggles only the button's appearance.
        agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {

            setLogOffEnabled(isChecked);
        });
    }

    private void setupAgreementText() {
        agreementText.setText(buildAgreementText());
        // Without a LinkMovementMethod the ClickableSpan never receives taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance()); // 响应点击事件的话必须设置
        agreementText.setHighlightColor(ViewUtils.getColor(R.color.transparent)); // 去除点击后的高亮
    }

    /**
     * Makes the text from index 6 to the end red, unstyled and clickable so it opens the
     * important-notice screen; the string resource therefore needs at least six characters or
     * setSpan throws.
     */
    private SpannableString buildAgreementText() {
        SpannableString spanString = new SpannableString(getString(R.string.log_off_checked));
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ViewUtils.getColor(R.color.standard_text_color_red));
                ds.setUnderlineText(false); //去掉下划线
            }

            @Override
            public void onClick(@NonNull View view) {
                openImportantNotice();
            }
        }, 6, spanString.length(), 33); // 左闭右开区间(6,spanString.length())中下标的字符

        return spanString;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_log_off:
                // The statistics event is recorded on every click, even when onLogOffClicked then
                // ignores it.
                UmengStatistics.getInstance().applyCancellation();
                onLogOffClicked();
                break;
        }
    }

    private void onLogOffClicked() {
        if (applying) {
            return;
        }

        if (!agreementCheck.isChecked()) {
            return;
        }

        // The presenter's reply arrives in showMDou, which opens the confirm dialog.
        logOffPresenter.loadMDou();
    }

    private void openImportantNotice() {
        ActivityNavigator.startActivity(this, new Intent(this, ImportantNoticeActivity.class));
    }

    @Override
    public void showMDou(@Nullable MDouBean dou) {
        // A second balance reply while the dialog is open is dropped rather than opening another
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Resetting here gives every new dialog a full five-second countdown, even if an earlier
        // one was cancelled midway.
        remainingSeconds = countdownSeconds;

        dialog = new MTDialog(this);
        String msg = buildMessage(dou);
        dialog.setMessage(msg);
        dialog.setCancelOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.cancel, this::onCancelClick);
        // The label starts at the full count and is then rewritten by each tick.
        dialog.setPositiveButton(ViewUtils.formatString(R.string.confirm_with_time, countdownSeconds), this::onConfirmClick);
        dialog.setOnShowListener(this::onDialogShow);
        dialog.show();
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        // Clearing every pending message stops the countdown, so a cancelled dialog's ticks cannot
        // touch a later one.
        handler.removeCallbacksAndMessages(null);
        dialog.dismiss();
        countingDown = true;
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        // Taps are ignored until msgCountdownDone has cleared countingDown.
        if (countingDown) {
            return;
        }
        UmengStatistics.getInstance().applyCancellationSuccess();
        applying = true;
        logOffPresenter.logOff();
        dialog.dismiss();
        countingDown = true;
    }


    /**
     * Greys the positive button and sends the first tick at once, so the countdown starts only
     * when the dialog is actually visible.
     */
    private void onDialogShow(DialogInterface dialog) {
        TextView positiveBtn = (TextView) this.dialog.findViewById(R.id.positive_button);
        positiveBtn.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gray));
        handler.sendEmptyMessage(msgTick);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case msgTick:
                    int seconds = remainingSeconds;
                    TextView btn = (TextView) dialog.findViewById(R.id.positive_button);
                    btn.setText(ViewUtils.formatString(R.string.confirm_with_time, seconds));
                    remainingSeconds--;
                    if (remainingSeconds == 0) {
                        handler.sendEmptyMessageDelayed(msgCountdownDone, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(msgTick, 1000);
                    }
                    break;

                case msgCountdownDone:
                    countingDown = false;
                    TextView positiveBtn = (TextView) dialog.findViewById(R.id.positive_button);
                    positiveBtn.setText(ViewUtils.getString(R.string.confirm));
                    positiveBtn.setTextColor(ViewUtils.getColor(R.color.preference_button_text_color));
                    break;
            }
        }
    };

    @NonNull
    private String buildMessage(@Nullable MDouBean dou) {
        String msg = "";
        if (null != dou) {
            if (dou.M > 0) {
                String beanText = ViewUtils.formatString(R.string.m_bean_num, dou.M);
                msg = ViewUtils.getString(R.string.log_off_dou_msg).concat(beanText);
            }

            if (dou.mcoupons > 0) {
                String couponText = ViewUtils.formatString(R.string.m_coupon_num, dou.mcoupons);
                // The intro text is added only once: before the coupon part when there are no
                // beans, otherwise a separator joins the two parts.
                if (TextUtils.isEmpty(msg)) {
                    msg = ViewUtils.getString(R.string.log_off_dou_msg).concat(couponText);
                } else {
                    msg = msg.concat("、").concat(couponText);
                }
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            msg = msg.concat(ViewUtils.getString(R.string.wallet_abandon));
        }
        msg = msg.concat(ViewUtils.getString(R.string.log_off_msg));
        return msg;
    }

    @Override
    public void onLogOffSuccess() {
        applying = false;
        logout();

        EventBusUtils.post(new CloseEvent());
        showApplySuccessDialog();
    }

    private void logout() {
        // 请求服务器
        LoginActions.logout(new ResultListener<BaseBean>() {
            @Override
            public boolean onResult(TaskResult<BaseBean> result) {
                if (result.getCode() == 0) {
                    LogUtils.debug(TAG, "login_out");
                }
                return true;
            }

        });

        LoginUtils.logout();
    }

    /**
     * Outside taps cannot close this dialog, and its confirm button finishes the activity.
     */
    private void showApplySuccessDialog() {
        MTDialog dialog = new MTDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(ViewUtils.getString(R.string.apply_success));
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void showLogOffError(boolean isAuthor) {
        applying = false;
        // isAuthor selects the author-account message instead of the generic failure message.
        ToastUtils.show(ViewUtils.getString(isAuthor ? R.string.log_off_author_account : R.string.log_off_failed));
    }
}
