/*
 * Shows the recharge result: amount paid, beans received, any bonus, a bind-phone prompt, and a
 * button that either closes the page or opens a lottery page. onCreate reads the intent extras
 * first because initViews picks texts and visibility from them. It then sets up the
 * customer-service link text, loads the user profile asynchronously and reports the page view. The
 * onlyLottery flag switches the page to a lottery-only layout and makes a back press post
 * PayLotteryBack on the event bus.
 */
package com.ralrodex.cm.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.PayLotteryBack;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import io.reactivex.annotations.NonNull;

/**
 * 充值成功界面
 */
public class RechargeSucceedActivity extends BaseActivity {

  private TextView mdouText;
  /**
   * 费用值
   */
  private double cost;

  private TextView costText;
  /**
   * 绑定手机号
   */
  private TextView bindPhoneText;

  private TextView exceptionText;
  /**
   * M豆数。
   */
  private int mdou;
  /**
   * 赠送数量
   */
  private int info;
  /**
   * 赠送类型，2 为赠送券
   */
  private int awardType;

  /**
   * 抽奖页面地址，为空时无抽奖
   */
  private String lottery;

  /**
   * 只返回抽奖
   */
  private boolean onlyLottery = false;

  /**
   * 是否首充
   */
  private boolean firstPay;
  private TextView awardText;
  private TextView payCompleteText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pay_succeed_activity);
    readIntentParams();
    initViews();
    initExceptionInfo();
    loadUserInfo();
    reportPaySuccess();
  }

  private void reportPaySuccess() {
    UmengStatistics.getInstance().rechaggeSuccessPage();
  }

  private void initExceptionInfo() {
    // The movement method lets the clickable span inside the text receive taps; the click only
    // reports a contact statistic.
    exceptionText.setMovementMethod(LinkMovementMethod.getInstance());
    exceptionText.setText(CountFormatter.buildQqLinkSpan(ViewUtils.getString(R.string.pay_exception_info),
        ViewUtils.getString(R.string.qq_label), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            contactService();
          }
        }));
  }

  private void contactService() {
    UmengStatistics.getInstance().contactUs("充值成功", "QQ群");
  }

  @Override
  public String getPageName() {
    return "充值成功页面";
  }

  private void loadUserInfo() {
    ApiServices.getUserApi().getInfo().toSingle().observeOn(RxSchedulers.mainThread())
        .subscribe(new LoadSingleObserver<UserInfoBean>() {
          @Override
          public void onLoadSuccess(@NonNull UserInfoBean bean) {
            // The bind-phone entry is shown only when the loaded profile has no phone, and a
            // failed load leaves it unchanged.
            if (StringUtils.isEmpty(bean.phone)) {
              bindPhoneText.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void onLoadFailed(@NonNull LoadException e) {
          }
        });
  }

  private void readIntentParams() {
    Intent intent = getIntent();
    cost = intent.getDoubleExtra("cost", 0d);
    mdou = intent.getIntExtra("m_dou", 0);
    info = intent.getIntExtra("info", 0);
    // A missing award_type defaults to 1, which selects the bean bonus text rather than the coupon
    // one.
    awardType = intent.getIntExtra("award_type", 1);
    lottery = intent.getStringExtra("lottery");
    onlyLottery = intent.getBooleanExtra("is_only_lottery", false);
    firstPay = intent.getBooleanExtra("isFirstPay", false);
  }

  private void initViews() {
    mdouText = findView(R.id.text_m_dou);

    costText = findView(R.id.text_cost);

    bindPhoneText = findClickableView(R.id.text_bind_phone);

    exceptionText = findView(R.id.text_exception_info);

    awardText = findView(R.id.a_card_award);

    payCompleteText = findClickableView(R.id.text_pay_complete);

    // INVISIBLE keeps the money block's space, and the award line shows the lottery notice instead
    // of a bonus.
    if (onlyLottery) {
      awardText.setText(R.string.lottery_info);
      findView(R.id.money_layout).setVisibility(View.INVISIBLE);
    } else {
      findView(R.id.money_layout).setVisibility(View.VISIBLE);
      mdouText.setText(StringUtils.formatNumber(mdou));

      costText.setText(getString(R.string.money, StringUtils.formatPrice(cost)));

      // Example: info 100 with awardType 2 shows the coupon award text with 100, while info 0
      // hides the award line whatever the type.
      if (info > 0) {
        awardText.setVisibility(View.VISIBLE);
        if (awardType == 2) {
          awardText.setText(getString(R.string.a_card_award_for_pay_coupon, info));
        } else {
          awardText.setText(getString(R.string.a_card_award_for_pay, info));
        }
      } else {
        awardText.setVisibility(View.GONE);
      }
    }
    // 有抽奖时，完成按钮改为抽奖入口
    if (!StringUtils.isEmpty(lottery)) {
      payCompleteText.setText(R.string.lottery_btn_text);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int viewId = v.getId();
    if (viewId == R.id.text_bind_phone) {
      ActivityNavigator.openSignUp(this, "充值成功绑定");
      // The page closes right after sign-up is opened.
      finish();
    } else if (viewId == R.id.text_pay_complete) {
      reportConfirm();
      // Without a lottery address the button only closes the page.
      if (StringUtils.isEmpty(lottery)) {
        finish();
      } else {
        // The first-recharge event takes precedence over the plain lottery event, and this page
        // stays open under the lottery page.
        if (firstPay) {
          UmengStatistics.getInstance().lotteryByFirstRecharge(StringUtils.formatPrice(cost));
        } else {
          String lotteryType = onlyLottery ? "差额充值" : "定额充值";
          UmengStatistics.getInstance().lotteryByRecharge(lotteryType, StringUtils.formatPrice(cost));
        }
        ActivityNavigator.openWebSubject(this, lottery, getString(R.string.lottery_btn_text), getPageName());
      }
    }
  }

  private void reportConfirm() {
    UmengStatistics.getInstance().rechargeConfirm();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The event is posted after the back press has been handled, and only in lottery-only mode.
    if (onlyLottery) {
      EventBusUtils.post(new PayLotteryBack());
    }
  }
}
