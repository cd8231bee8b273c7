/*
 * Lets the user type a redemption code, or receive one through a deep link, and trade it for a
 * reward through the activity API, while a WebView shows the exchange page below the field.
 * onCreate wires the input, its done-key handler and the page, and fills the field from the
 * intent's "code" query parameter. submitExchange checks the text and hands it to exchangeCode,
 * which signs the code and sends the request. A successful reply goes to showAward, which branches
 * into a red-packet request, a toast, an update prompt, a card event or a reward dialog; failures
 * of either request go through showExchangeError. The requesting flag is shared state that stops a
 * second exchange from starting while one is in flight.
 */
package com.ralrodex.cm.ui.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.event.base.CardExchangeEvent;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.KeyboardUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ExchangeAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.RedPacketBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseAwardBean;

public class ExchangeCodeActivity extends BaseActivity {
    private static final String  SIGN_SECRET                = "YOUR_SIGN_SECRET";
    /**
     * True means no exchange is in flight; exchangeCode returns early while it is false, and both
     * callbacks of that request set it back to true, so a quick double submit sends a single
     * request.
     */
    private boolean                 requesting = true;
    private EditText                codeInput;
    private TextView                errorText;
    private WebView                 webView;
    private View                    exchangeButton;
    /**
     * Gets the first say on back presses: onBackPressed only falls through to the normal back
     * handling when hideIfShowing returns false.
     */
    private InviteExchangeView      backPressHandler;
    private String                  lastCode;
    /**
     * Set on each non-null exchange reply and read for the success statistic.
     */
    private ExchangeAwardBean       awardBean;
    private RedPacketBean           redPacket;
    private String                  from;
    /**
     * Holds the deep-link "code" parameter; the request itself reads the field text, not this
     * value.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_code);
        setToolbarTitle(R.string.exchange_code_title);
        this.backPressHandler = new InviteExchangeView(this);

        this.codeInput = (EditText) findClickableView(R.id.exchange_code_input_et);
        // Caps input at 20 characters, so a longer pasted or deep-linked code is cut to its first
        // 20.
        this.codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        this.errorText = (TextView) findView(R.id.error_tv);
        this.webView = (WebView) findView(R.id.exchange_code_web_view);
        this.exchangeButton = findClickableView(R.id.exchange_code_exhcange_tv);

        setupWebView();

        this.codeInput.setSingleLine(true);
        // 6 is the done IME action, which the editor listener below checks for.
        this.codeInput.setImeOptions(6);
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit hides a stale error, and the button is activated only while the field
                // holds text; deleting the last character deactivates it.
                hideError();
                ExchangeCodeActivity.this.exchangeButton
                        .setActivated(!StringUtils.isEmpty(s.toString()));
            }
        });
        this.codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                // Either action id submits; returning false leaves the event unconsumed.
                if (actionId == 6
                        || actionId == 1073741824) {
                    ExchangeCodeActivity.this.submitExchange();
                }
                return false;
            }

        });
        // Deep-link launches carry the code and source as URI query parameters; a launch without
        // data leaves the field empty and records no click statistic.
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            this.code = data.getQueryParameter("code");
            if (!StringUtils.isEmpty(code)) {
                // Prefilling fires the TextWatcher, so the exchange button becomes activated
                // without typing.
                this.codeInput.setText(code);
            }
            from = data.getQueryParameter("from");
            if (!StringUtils.isEmpty(from)) {
                // The source label is "h5", with "_" and the from value appended when present,
                // e.g. from=banner gives "h5_banner"; login state picks the first argument.
                UmengStatistics.getInstance().personalRedeemExchangeClick(LoginUtils.isLoggedIn() ? "已登录" : "未登录", "h5" + "_" +from);
            } else {
                UmengStatistics.getInstance().personalRedeemExchangeClick(LoginUtils.isLoggedIn() ? "已登录" : "未登录", "h5");
            }

        }
    }

    private void setupWebView() {
        ViewUtils.setViewVisible(this.webView, true);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.webView.requestFocusFromTouch();
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSetting = this.webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // Appends "_ralrodex" to the stock user agent rather than replacing it.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "_ralrodex");
        webSetting.setDisplayZoomControls(false);
        webSetting.setDefaultTextEncodingName("utf-8");

        this.webView.loadUrl(WebUrls.getExchangeUrl());
        // A main page load error hides the WebView entirely. Nothing in this class shows it again.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures hide the page; a failing sub-resource such as an image
                // leaves it visible.
                if (request != null && request.isForMainFrame()) {
                    ViewUtils.setViewVisible(ExchangeCodeActivity.this.webView, false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Repeated taps that clickFilter reports as too fast are dropped before dispatch.
        if (clickFilter.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.exchange_code_exhcange_tv:
                submitExchange();
                break;
            case R.id.exchange_code_input_et:
                // Tapping the field clears any error shown under it.
                hideError();
                break;
        }
    }

    private void submitExchange() {
        KeyboardUtils.hideKeyboard(this, this.codeInput);
        String code = this.codeInput.getText().toString();
        // Reads the current field text rather than the deep-link code, so edits made after
        // prefilling are what gets sent; empty input shows invite_code_empty and sends nothing.
        if (StringUtils.isEmpty(code)) {
            showError(ViewUtils.getString(R.string.invite_code_empty));
            return;
        }
        hideError();
        Log.d(TAG, "exchangeCode input : " + code);
        exchangeCode(code);
    }

    public void exchangeCode(final String code) {
        // Returns silently while a previous exchange is still pending.
        if (!this.requesting) {
            return;
        }
        this.requesting = false;
        // The request is signed with a digest of the secret followed by the code
        ApiServices.getActivityApi()
                .codeExchange(code, HashUtils.digest(new StringBuilder().append(SIGN_SECRET).append(code).toString()))
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<ExchangeAwardBean>() {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull ExchangeAwardBean exchangeAwardBean) {
                        // The gate reopens before the null check, so an empty reply does not lock
                        // out later exchanges.
                        ExchangeCodeActivity.this.requesting = true;
                        if (exchangeAwardBean == null) {
                            return;
                        }
                        ExchangeCodeActivity.this.awardBean = exchangeAwardBean;
                        UmengStatistics.recordBeanGain(awardBean.mbeans, 10);
                        UmengStatistics.getInstance().redeemExchangeResult(
                                awardBean.mbeans, "成功", "普通兑换", getAwardText(awardBean), awardBean.mbeans);
                        // showAward runs before the field is cleared; clearing fires the
                        // TextWatcher, which hides any error and deactivates the button.
                        ExchangeCodeActivity.this.showAward(exchangeAwardBean);
                        ExchangeCodeActivity.this.clearInput();
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException exception) {
                        ExchangeCodeActivity.this.requesting = true;
                        // Codes that ResultCodes treats as ignored end silently with no message or
                        // statistic.
                        if (ResultCodes.isIgnoredError(exception.getErrorCode())) {
                            return;
                        }
                        ExchangeCodeActivity.this.showExchangeError(exception, "普通兑换");
                        exception.interceptAll();
                    }
                });
    }

    private void clearInput() {
        this.codeInput.setText("");
    }

    private void showAward(ExchangeAwardBean bean) {
        if (bean == null) {
            return;
        }
        // The checks run in order: a red-packet code wins over every other field, then award type
        // 3 shows a month-card toast, -1 prompts an update, a card posts a CardExchangeEvent, and
        // anything else falls to the generic reward dialog.
        if (!StringUtils.isEmpty(bean.redPacket)) {
            openRedPacket(bean.redPacket);
            return;
        }
        if (3 == bean.getAwardType()) {
            ToastUtils.showText(getString(R.string.month_card_award, new Object[] { Integer.valueOf(bean.monthCard) }));
            return;
        }
        if (bean.getAwardType() == -1) {
            UpgradeManager.getInstance().showUpdateDialog(this, ViewUtils.getString(R.string.need_update_for_dialog));
        } else if (bean.card != null) {
            EventBusUtils.post(new CardExchangeEvent(bean.card, "兑换码"));
        } else {
            RewardDialogs.showExchangeAward(this, bean);
        }
    }

    private void openRedPacket(String redPacketCode) {
        // Opens the red packet named in the exchange reply as a second request; it does not touch
        // requesting, so a new exchange can start while it runs.
        ApiServices.getActivityApi()
                .openRedPacket(String.valueOf(redPacketCode), 1)
                .setForceRefresh(true).loadOnBackground().observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<RedPacketBean>(new io.reactivex.disposables.CompositeDisposable()) {
                    @Override
                    public void onLoadSuccess(RedPacketBean bean) {
                        if (bean == null) {
                            return;
                        }
                        ExchangeCodeActivity.this.redPacket = bean;
                        UmengStatistics.getInstance().redeemExchangeResult(bean.mbeans, "成功", "口令红包", getAwardText(redPacket), bean.mbeans);
                        UmengStatistics.getInstance().getRedPacketByCode("成功");
                        RewardDialogs.showRedPacket(ExchangeCodeActivity.this,bean);
                    }

                    @Override
                    public void onLoadFailed(LoadException exception) {
                        if (ResultCodes.isIgnoredError(exception.getErrorCode())) {
                            return;
                        }
                        UmengStatistics.getInstance().getRedPacketByCode("失败");
                        ExchangeCodeActivity.this.showExchangeError(exception, "口令红包");
                        exception.interceptAll();
                    }
                });
    }

    private void showExchangeError(LoadException exception, String type) {
        // The ErrorMessages lookup is tried first; only when it gives empty text do the local code
        // checks choose a string, e.g. code 50016 with no mapped text shows
        // invite_code_lost_efficacy, and an unmatched code leaves the message empty.
        String errorMsg = ErrorMessages.getErrorMessage(exception.getErrorCode(), exception.getErrorMsg());
        if (StringUtils.isEmpty(errorMsg)) {
            if (exception.getErrorCode() == 50008) {
                errorMsg = ViewUtils.getString(R.string.input_invalid_invite_code);
            } else if (exception.getErrorCode() == 50016) {
                errorMsg = ViewUtils.getString(R.string.invite_code_lost_efficacy);
            } else if (ResultCodes.isNetworkError(exception.getErrorCode())) {
                errorMsg = ViewUtils.getString(R.string.toast_no_net);
            } else if (exception.getErrorCode() == 20035) {
                errorMsg = ViewUtils.getString(R.string.invite_code_new_phone);
            } else if (exception.getErrorCode() ==20034) {
                errorMsg = ViewUtils.getString(R.string.invite_code_bind_phone);
            }
        }
        // The failure statistic is recorded with zero beans before any UI is shown.
        UmengStatistics.getInstance().redeemExchangeResult(0, "失败", type, errorMsg, 0);
        // Code 20034 gets a dialog instead of inline text; its positive button opens sign-up,
        // passing this page's name.
        if (exception.getErrorCode() == 20034) {
            MTDialog dialog = new MTDialog(this);
            dialog.setTitle(R.string.exchange_failed_title);
            dialog.setMessage(R.string.invite_code_bind_phone);
            dialog.setCancelButton(R.string.wait_again);
            dialog.setPositiveButton(R.string.goto_bind_phone, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityNavigator.openSignUp(ExchangeCodeActivity.this, ExchangeCodeActivity.this.getPageName());
                }
            });
            dialog.show();
        } else {
            // The inline message may be empty here, and the log marks that case.
            Log.d(TAG, "showExchangeError: " + (StringUtils.isEmpty(errorMsg) ? "errmsg is null" : errorMsg));
            showError(errorMsg);
        }
    }

    private void showError(String errorMsg) {
        this.errorText.setVisibility(View.VISIBLE);
        this.errorText.setText(errorMsg);
    }

    private void hideError() {
        // INVISIBLE keeps the line's space, so the layout does not shift when the error toggles.
        if (this.errorText.getVisibility() == View.VISIBLE) {
            this.errorText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A showing overlay is hidden first; the screen only closes on a back press when nothing
        // was showing.
        if (this.backPressHandler.hideIfShowing()) {
            return;
        }
        super.onBackPressed();
    }

    public String getAwardText(BaseAwardBean baseAwardBean) {
        // A null bean yields an empty string, so the statistic calls never get null text from
        // here.
        if (baseAwardBean == null) {
            return "";
        }
        return baseAwardBean.getStAwardStr();
    }

    @Override
    public String getPageName() {
        // Also passed as the source page when opening sign-up from the error dialog.
        return "兑换界面";
    }
}
