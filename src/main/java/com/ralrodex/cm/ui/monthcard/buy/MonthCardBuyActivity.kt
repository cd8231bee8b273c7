/*
 * Hosts the month-card purchase page. createPresenter inflates the layout, builds the page
 * presenter with this activity as its view and styles the toolbar. The presenter then calls back
 * showPage and showUserInfo with loaded data. showPage embeds a MonthCardViewHolder into
 * product_layout instead of showing it as a dialog, and the activity closes itself when a
 * BuyCardAct event arrives.
 */
package com.ralrodex.cm.ui.monthcard.buy

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.monthcard.buy.MonthCardBuyPageView as IMonthCardBuyPageView
import com.ralrodex.cm.business.page.monthcard.buy.MonthCardBuyPagePresenter as MonthCardBuyPageBusiness
import com.ralrodex.cm.event.BuyCardAct
import com.ralrodex.cm.ui.base.CircleImageView
import com.ralrodex.framework.image.loader.ImgLoader
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.activity.AbsPageActivity
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MonthCardBuyActivity : AbsPageActivity(), IMonthCardBuyPageView {

    private lateinit var mPageBusiness: MonthCardBuyPageBusiness

    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        UmengStatistics.instance().openMemberPage()
        // The layout must be set before initToolBar and before the presenter's callbacks, since
        // both look up views inside it.
        setContentView(R.layout.month_card_buy_activity)
        mPageBusiness = MonthCardBuyPageBusiness(this)
        initToolBar()
        return mPageBusiness
    }

    override fun initActivityConfig(activityConfig: BaseActivity.ActivityConfig) {
        super.initActivityConfig(activityConfig)
        activityConfig.hasToolbar = true
        activityConfig.isTransparent = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuySuccess(card: BuyCardAct) {
        // Closes the page once a BuyCardAct event is delivered, on the main thread.
        finish()
    }

    private fun initToolBar() {
        this.setToolbarTitle(ViewUtils.getString(R.string.buy_month_card_page_title))
        // Makes the toolbar transparent with white title text and hides the right text and bottom
        // line, matching the transparent activity config.
        findView<View>(R.id.toolbar_layout).setBackgroundColor(
                ViewUtils.getColor(R.color.transparent))
        (findView<View>(R.id.toolbar_title) as TextView).setTextColor(
                ViewUtils.getColor(R.color.standard_text_color_white))
        findView<View>(R.id.toolbar_right_tv).setVisibility(View.GONE)
        (findView<View>(R.id.toolbar_back) as ImageView).setImageResource(
                R.drawable.toolbar_back)
        findView<View>(R.id.toolbar_bottom_line).setVisibility(View.GONE)
    }

    override fun getPageName(): String {
        // Also passed to MonthCardViewHolder as its stFrom, so the statistics calls and the
        // post-payment branch see this value.
        return "会员购买"
    }

    override fun showPage(pageData: MonthCardListBean) {
        val pageName = getPageName()
        // The "from" extra becomes the holder's stType, which goes to the statistics calls and the
        // pay item.
        val stType = intent.getStringExtra("from")
        val holder = MonthCardViewHolder(pageData, pageName, stType)
        val layout = this.findViewById<FrameLayout>(R.id.product_layout)
        // initView(activity, rootView) skips createContentView, so in this embedded use the
        // close-button listener and the showMonthCardBox statistic are never set up.
        holder.initView(this, layout)
    }

    override fun showUserInfo(userInfo: UserInfoBean) {
        ImgLoader.display(userInfo.userFaceUrl,
                this.findViewById<CircleImageView>(R.id.user_face_img),
                R.drawable.default_img_user_icon)
        this.findViewById<TextView>(R.id.user_name_text).text = userInfo.userName
    }
}
