/*
 * Payment success screen, which shows the bean amount and cost passed in the intent. It reports
 * stat events for the page, the confirm button and the contact link. It also fetches the user's
 * info to reveal a bind-phone prompt when no phone number is on record. Both action buttons close
 * the screen, the bind one after opening sign-up.
 */
package com.ralrodex.cm.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.fk2.ui.AbsLoadActivity;
import com.ralrodex.framework.utils.StatUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.StringUtils;

public class PaySucceedActivity extends AbsLoadActivity {

    private double cost;
    private int mDouAmount;
    private String payType;
    private TextView mDouText;
    private TextView costText;
    private TextView bindPhoneText;
    private TextView exceptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_succeed_activity);
        // Extras must be read before initViews formats them and before reportPageShow reports
        // payType. initViews must run before initExceptionText, which uses the text view it finds.
        readIntentParams();
        initViews();
        initExceptionText();
        loadUserInfo();
        reportPageShow();
    }

    private void reportPageShow() {
        // 充值成功页面展示
        CloneableArrayMap<String, String> paramMap = new CloneableArrayMap<>();
        paramMap.put("payType", payType);
        StatUtils.onEvent("rechaggeSuccessPage", paramMap);
    }

    private void initExceptionText() {
        // LinkMovementMethod lets the clickable span in this text receive taps. Tapping the QQ
        // label only reports the contact stat event.
        exceptionText.setMovementMethod(LinkMovementMethod.getInstance());
        exceptionText.setText(StringUtils.buildClickableText(ViewUtils.getString(R.string.pay_exception_info),
                ViewUtils.getString(R.string.qq_label),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportContactClick();
                    }
                }
        ));
    }

    private void reportContactClick() {
        // 联系我们点击
        CloneableArrayMap<String, String> map = new CloneableArrayMap<>();
        map.put("viewName", "充值成功");
        map.put("type", "QQ群");
        StatUtils.onEvent("contactUs", map);
    }

    private void loadUserInfo() {
        // 获取用户信息，用于判断是否已绑定手机
        Api.build()
                .User_getInfo()
                .start(this);
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        // Missing extras default to 0, which is then shown as the amount and cost; payType may be
        // null.
        cost = intent.getDoubleExtra("cost", 0);
        mDouAmount = intent.getIntExtra("m_dou", 0);
        payType = intent.getStringExtra("payType");
    }

    private void initViews() {
        mDouText = (TextView) findView(R.id.text_m_dou);
        costText = (TextView) findView(R.id.text_cost);
        // Views obtained through findClickableView send their taps to onClick.
        bindPhoneText = (TextView) findClickableView(R.id.text_bind_phone);
        findClickableView(R.id.text_pay_complete);
        exceptionText = (TextView) findView(R.id.text_exception_info);
        mDouText.setText(StringUtils.formatCount(mDouAmount));
        costText.setText(getString(R.string.money, StringUtils.formatMoney(cost)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_pay_complete:
                reportRechargeConfirm();
                finish();
                break;
            case R.id.text_bind_phone:
                // Opens sign-up with this page's name as the source, then closes this screen.
                ActivityNavigator.openSignUp(this, getPageName());
                finish();
                break;
            default:
                break;
        }
    }

    private void reportRechargeConfirm() {
        // 充值确认点击
        CloneableArrayMap<String, String> paramMap = new CloneableArrayMap<>();
        paramMap.put("payType", payType);
        StatUtils.onEvent("rechargeConfirm", paramMap);
    }

    @Override
    public String getPageName() {
        return "充值成功页面";
    }

    @Override
    public void onTaskSucceed(ApiType type, Object data, Object param) {
        super.onTaskSucceed(type, data, param);
        switch (type) {
            case User_getInfo:
                UserInfoBean bean = (UserInfoBean) data;
                String phone = bean.phone;
                // The prompt is made visible only for an empty phone, and nothing here hides it
                // again. Other task types are ignored.
                if (StringUtils.isEmpty(phone)) {
                    bindPhoneText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
