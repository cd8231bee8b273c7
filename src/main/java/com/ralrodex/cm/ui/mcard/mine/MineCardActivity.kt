/*
 * Hosts the user's card page. Creating the presenter builds the page business with this activity
 * as its view, lays out the screen, sets up the list adapter and records the launch source. The
 * business then calls back through showPage with the rows to display, and through setOnBannerEmpty
 * to adjust the header.
 */
package com.ralrodex.cm.ui.mcard.mine

import android.os.Bundle
import android.view.View
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.card.mine.IMineCardPgaeView
import com.ralrodex.cm.business.page.card.mine.MineCardPageBusiness
import com.ralrodex.cm.business.page.recommend.RecoModuleHelper
import com.ralrodex.cm.data.api.WebUrls
import com.ralrodex.cm.ui.recommend.RecoBannerHolder
import com.ralrodex.cm.ui.recommend.RecoEmptyBannerHolder
import com.ralrodex.cm.ui.mcard.collect.CardListHolder as MineCardItemView
import com.teltaza.base.extensions.getString
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.activity.AbsPageActivity
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2 as ListAdapter
import com.teltaza.base.utils.ViewUtils
import kotlinx.android.synthetic.main.m_card_mine_activity.*

class MineCardActivity : AbsPageActivity(), IMineCardPgaeView {
    private lateinit var pageBusiness: MineCardPageBusiness
    private lateinit var adapter: ListAdapter

    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        pageBusiness = MineCardPageBusiness(this)
        // The content view must be set before initListView, because list_view is read from this
        // layout.
        setContentView(R.layout.m_card_mine_activity)
        initListView()
        // A missing "from" extra is recorded as an empty string.
        val from = intent.getString("from", "")
        UmengStatistics.getInstance().myHomeCard(from)
        return pageBusiness
    }

    private fun initListView() {
        adapter = AdapterBuilder()
                .register(RecoBannerHolder::class.java)
                .register(RecoEmptyBannerHolder::class.java)
                .register(LabelItemView::class.java)
                .register(MineCardItemView::class.java)
                .register(BooksItemView::class.java)
                .register(EmptyItemView::class.java)
                .build(this)

        list_view.setAdapter(adapter)
    }

    override fun showPage(list: ArrayList<Any>) {
        adapter.setData(list)
    }

    override fun getPageName(): String = "我的M卡"

    private fun setPullLayoutBeginHeight(beginHeight: Int) {
        pull_layout.setBeginHeight(beginHeight)
    }

    override fun setOnBannerEmpty(empty: Boolean) {
        // An empty banner uses the empty-banner pull height, activates the toolbar layout and
        // shows the white title background. A present banner reverses all three.
        setPullLayoutBeginHeight(if (empty) RecoModuleHelper.getEmptyBannerHeight() else RecoModuleHelper.getBannerHeight())

        toolbar_layout.isActivated = empty
        ViewUtils.setVisible(title_white_bg_view, empty)
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            // Tapping card_instructions opens the instruction web page, passing this page's name
            // as the last argument. Other ids get only the handling from super.onClick.
            R.id.card_instructions -> ActivityNavigator.openWebSubject(this, WebUrls.getCardInstructionUrl(), "", getPageName())
            else -> {
            }
        }
    }
}
