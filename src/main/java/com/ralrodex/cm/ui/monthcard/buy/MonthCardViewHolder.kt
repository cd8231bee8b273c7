/*
 * Shows a grid of month-card products, keeps one card selected and starts payment for it. It runs
 * either as a dialog through createContentView or embedded in an existing view through
 * initView(activity, rootView), and both paths run initView and then initData. The buy button
 * checks login, wraps the selected card in a MonthCardPayItem and hands it to a lazily created
 * PayBusiness. That object's overridden callbacks report success, cancel or failure back here,
 * where stFrom decides which event is posted.
 */
package com.ralrodex.cm.ui.monthcard.buy

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.monthcard.MonthCardPageBusiness
import com.ralrodex.cm.business.pay.PayBusiness
import com.ralrodex.cm.business.pay.PayCodeHolder
import com.ralrodex.cm.business.pay.PayContract as PayContact
import com.ralrodex.cm.business.plugin.pay.info.PayItem
import com.ralrodex.cm.business.plugin.pay.info.MonthCardPayItem
import com.ralrodex.cm.event.BuyCardAct
import com.ralrodex.cm.ui.base.WrapGridView
import com.ralrodex.cm.ui.pay.dialog.PayDialogController
import com.ralrodex.framework.utils.LoginUtils
import com.teltaza.base.event.EventBusUtils
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ToastUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.holder.AbsDialogViewHolder
import com.teltaza.ebk.provider.ad.AdManager
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean
import io.reactivex.disposables.CompositeDisposable

class MonthCardViewHolder(private val cfgBeanList: MonthCardListBean,
                          private val stFrom: String,
                          private val stType: String) : AbsDialogViewHolder() {

    private lateinit var mRootView: View
    private lateinit var mActivity: Activity
    /**
     * The currently selected card, or null when none is selected; its mIsSelect flag is kept true
     * while every other card's flag is false.
     */
    private var mCfgBean: MonthCardCfgBean? = null
    /**
     * Created on first use by getPayBusiness and reused after that.
     */
    private var payBusiness: PayBusiness? = null

    override fun createContentView(activity: Activity): View? {
        mActivity = activity
        mRootView = ViewUtils.inflateView(activity, R.layout.month_card_layer_dialog_layout, null)
        mRootView.findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        initView()
        initData()
        UmengStatistics.instance().showMonthCardBox(stFrom, stType)
        return mRootView
    }

    fun initView(activity: Activity, rootView: View) {
        mActivity = activity
        mRootView = rootView
        initView()
        initData()
    }

    private fun initView() {
        val adapter = AdapterBuilder()
                .setItemType(MonthProductItemView::class.java)
                .build(mActivity)
        val gridView = mRootView.findViewById<WrapGridView>(R.id.product_grid)
        gridView.adapter = adapter
        gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Clears the old selection flag before moving it, so only one card shows as
                // selected; e.g. tapping position 2 while position 0 was selected flips 0 to false
                // and 2 to true.
                mCfgBean?.mIsSelect = false
                mCfgBean = cfgBeanList.list[position]
                mCfgBean?.mIsSelect = true
                adapter.notifyDataSetChanged()
            }
        }
        adapter.setData(cfgBeanList.list)
        mRootView.findViewById<TextView>(R.id.tv_buy_monthcard).setOnClickListener(this)
    }

    // Preselects the first recommended card if none is selected yet
    private fun initData() {
        // Every card except the first recommended one is cleared; e.g. for [plain, recommended,
        // recommended] only the second is selected, and with no recommended card mCfgBean stays
        // null.
        for (cfgBean in cfgBeanList.list) {
            if (mCfgBean == null && cfgBean.isRecommend()) {
                cfgBean.mIsSelect = true
                mCfgBean = cfgBean
            } else {
                cfgBean.mIsSelect = false
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.tv_buy_monthcard -> {
                buyMonthCard()
                // The dialog is dismissed right after the purchase is started, including when the
                // user is sent to login instead.
                dismissDialog()
            }
            R.id.img_close -> cancelDialog()
        }
    }

    private fun buyMonthCard() {
        if (!LoginUtils.isLoggedIn()) {
            // Logged-out users get only the buyMonthCard statistic and are sent to login; this
            // click does not go on to payment.
            UmengStatistics.instance().buyMonthCard(stFrom, stType)
            ActivityNavigator.openLogin(mActivity)
            return
        }

        // With nothing selected the click does nothing further.
        val cfgBean = mCfgBean ?: return
        UmengStatistics.instance().buyMonthCard(stFrom, stType)
        UmengStatistics.instance().buyMonthCardBox(stFrom, stType)

        val item = MonthCardPayItem(cfgBean.price.toDouble(),
                cfgBean.id,
                stFrom,
                stType,
                cfgBean.expires.toInt())
                .apply {
                    setSelected(true)
                }
        getPayBusiness().startPay(item)
    }

    private fun getPayBusiness(): PayContact.PayView {
        // Returns the cached instance if there is one; otherwise it builds one with a fresh
        // CompositeDisposable and a PayDialogController host, and the apply block stores it.
        return payBusiness ?: object : PayBusiness(CompositeDisposable(), createPayView()) {
            override fun postAwardEvent(info: PayItem, award: Int, extra: Int) {
                super.postAwardEvent(info, award, extra)
                // After the base award handling, success is reported here and AdManager is
                // refreshed.
                onPaySuccess(info, award)
                AdManager.update()
            }

            override fun resetThrottle() {
                super.resetThrottle()
                // resetThrottle is treated as the cancel signal for this purchase.
                onPayMonthCardCancel()
            }

            override fun onPayFailed() {
                super.onPayFailed()
                onPayMonthCardFail()
            }

        }.apply {
            payBusiness = this
        }
    }

    private fun createPayView(): PayContact.PayHost {
        return PayDialogController(mActivity, stFrom)
    }

    private fun onPaySuccess(info: PayItem, award: Int) {
        ToastUtils.show("会员购买成功")
        if (StringUtils.isEqual(stFrom, "签到弹窗")) {
            UmengStatistics.instance().successMonthCardBoxSign()
            val event = BuyCardAct()
            // Uses the expires value of the currently selected card as the event index, and
            // MonthCardPageBusiness.sIsCloseTips is reset before posting.
            event.index = mCfgBean!!.expires.toInt()
            MonthCardPageBusiness.sIsCloseTips = false
            EventBusUtils.post(event)
        } else if (!StringUtils.isEqual(stFrom, "表情弹窗")) {
            PayCodeHolder().let {
                it.code = mCfgBean!!.expires.toInt()
                EventBusUtils.post(it)
            }
        }
    }

    private fun onPayMonthCardCancel() {
        ToastUtils.show("会员购买取消")
        if (StringUtils.isEqual(stFrom, "签到弹窗")) {
            // Only the "签到弹窗" source records the cancel statistic; other sources just see the
            // toast.
            UmengStatistics.instance().failMonthCardBoxSign("取消会员购买")
        }
    }

    private fun onPayMonthCardFail() {
        ToastUtils.show("会员购买失败")
        if (StringUtils.isEqual(stFrom, "签到弹窗")) {
            UmengStatistics.instance().failMonthCardBoxSign("会员购买失败")
        }
    }

}
