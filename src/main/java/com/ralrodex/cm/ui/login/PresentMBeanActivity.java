/*
 * Shows a success page after third-party registration, phone registration or phone binding,
 * together with the reward granted. onCreate reads the bean count, coupon count and success type
 * from the intent. initViews then picks the icon and visible texts by type and reports the reward
 * to Umeng, and showRewardText fills in the amount and greeting texts. The type doubles as an
 * index into the name and icon arrays. Tapping OK or either of two extra clickable views closes
 * the page with a fade.
 */
package com.ralrodex.cm.ui.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

/**
 * 赠送M豆页面
 */
public class PresentMBeanActivity extends BaseActivity {

    /**
     * These values index registerTypeNames and succeedIcons, so they must stay 0, 1 and 2 in the
     * same order as those arrays.
     */
    public static final int TYPE_THIRD_PARTY = 0;
    public static final int TYPE_PHONE_REGISTER = 1;
    public static final int TYPE_BIND_PHONE = 2;

    private int mdouCount;
    private int mcouponCount;
    private TextView mdouText;
    private TextView okButton;
    private ImageView succeedImage;
    private TextView bindSucceedText;
    private TextView signText;
    private int succeedType;
    private String[] registerTypeNames = { "第三方注册", "手机号注册", "绑定手机号" };
    private int[] succeedIcons = {
            R.drawable.pic_login_phone_success_mark,
            R.drawable.pic_sign_phone_success_mark,
            R.drawable.pic_bind_phone_success_mark
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_mbean);
        mdouCount = getIntent().getIntExtra("present_mbean", 0);
        mcouponCount = getIntent().getIntExtra("present_mcoupon", 0);
        // A missing type defaults to TYPE_BIND_PHONE; the type must lie in 0..2 to index the icon
        // and name arrays.
        succeedType = getIntent().getIntExtra("present_succeed_type", TYPE_BIND_PHONE);
        initViews();
        showRewardText();
    }

    private void initViews() {
        mdouText = findView(R.id.present_tv_mdou);
        okButton = findClickableView(R.id.present_tv_ok);
        succeedImage = findView(R.id.present_succeed);
        bindSucceedText = findView(R.id.present_tv_bind_succeed);
        signText = findView(R.id.present_tv_sign);
        // These two views are made clickable only so that tapping them closes the page, the same
        // as the OK button.
        findClickableView(R.id.present_fake_empty_one);
        findClickableView(R.id.present_fake_empty_two);

        succeedImage.setImageResource(succeedIcons[succeedType]);
        // Binding shows the bind-success text and the amount line, while both registration types
        // show the sign text instead. INVISIBLE rather than GONE keeps the hidden views' space in
        // the layout.
        if (succeedType == TYPE_BIND_PHONE) {
            bindSucceedText.setVisibility(View.VISIBLE);
            mdouText.setVisibility(View.VISIBLE);
            signText.setVisibility(View.INVISIBLE);
        } else {
            signText.setVisibility(View.VISIBLE);
            bindSucceedText.setVisibility(View.INVISIBLE);
            mdouText.setVisibility(View.INVISIBLE);
        }

        reportAward();
    }

    /**
     * Reports the reward once per page creation and checks the bean count first. With 0 beans and
     * 5 coupons it sends "5" and 5 under the current type's name; with neither count positive it
     * reports nothing.
     */
    private void reportAward() {
        if (mdouCount > 0) {
            UmengStatistics.getInstance().registerAward(
                    registerTypeNames[succeedType], mdouCount + "", mdouCount);
        } else if (mcouponCount > 0) {
            UmengStatistics.getInstance().registerAward(
                    registerTypeNames[succeedType], mcouponCount + "", mcouponCount);
        }
    }

    /**
     * Builds two HTML strings, each with a gray label and an orange amount. A positive coupon
     * count is checked first here: it selects the coupon amount, the M券 suffix and the coupon
     * icon; otherwise the bean amount, M豆 and the bean icon are used. The icon gets bounds of its
     * minimum size, which setCompoundDrawables needs in order to draw it.
     */
    private void showRewardText() {
        String bindphoneTitle;
        String signText;
        if (mcouponCount > 0) {
            bindphoneTitle = "<font color=\"#666666\">" +
                    getString(R.string.in_the) +
                    "</font>" +
                    "<font color=\"#ffa611\">" +
                    mcouponCount +
                    "</font>";
            signText = "<font color=\"#666666\">" +
                    getString(R.string.user_get) +
                    "</font>" +
                    "<font color=\"#ffa611\">" +
                    mcouponCount +
                    "M券" +
                    "</font>" +
                    "<font color=\"#666666\">礼包" +
                    "<br>快去看漫画吧~" +
                    "</font>";

            Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_my_task_m_coupon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mdouText.setCompoundDrawables(null, null, drawable, null);
        } else {
            bindphoneTitle = "<font color=\"#666666\">" +
                    getString(R.string.in_the) +
                    "</font>" +
                    "<font color=\"#ffa611\">" +
                    mdouCount +
                    "</font>";
            signText = "<font color=\"#666666\">" +
                    getString(R.string.user_get) +
                    "</font>" +
                    "<font color=\"#ffa611\">" +
                    mdouCount +
                    "M豆" +
                    "</font>" +
                    "<font color=\"#666666\">礼包" +
                    "<br>快去看漫画吧~" +
                    "</font>";

            Drawable drawable = ViewUtils.getDrawable(R.drawable.mdou);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mdouText.setCompoundDrawables(null, null, drawable, null);
        }
        mdouText.setText(Html.fromHtml(bindphoneTitle));
        // The local signText shadows the field, so this.signText is needed to reach the TextView.
        this.signText.setText(Html.fromHtml(signText));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.present_tv_ok:
            case R.id.present_fake_empty_one:
            case R.id.present_fake_empty_two:
                closePage();
                break;
        }
    }

    private void closePage() {
        // The fade animation is set right after finish so that it replaces the default exit
        // transition.
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public String getPageName() {
        return "绑定手机送M豆页";
    }
}
