/*
 * Shows a dialog that lists award cards in a grid, under a title that includes the number of cards
 * and beside a close button. createView inflates the layout and keeps the activity and root view,
 * then initView fills them in. Each grid cell is rendered by AwardCardsItemView through an adapter
 * built for that activity.
 */
package com.ralrodex.cm.ui.details.acclaim

import android.app.Activity
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.delegate.DialogDelegate
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean

/***
 * 赞赏卡片列表
 */
class AwardCardsDialogView(private val mAwardCards:ArrayList<CardDetailBean>) : DialogDelegate() {
    private lateinit var activity: Activity
    private lateinit var viewRoot: View

    override fun createView(activity: Activity): View {
        // Stored before initView runs, because createAdapter builds the adapter with this
        // activity.
        this.activity = activity
        viewRoot = ViewUtils.inflate(activity, R.layout.acclaim_award_cards)
        initView()
        return viewRoot
    }

    private fun initView() {
        val awardTitle: TextView = viewRoot.findViewById(R.id.acclaim_award_cards_title)
        // The size of the card list is passed into the title's format string.
        awardTitle.text = ViewUtils.getString(R.string.acclaim_award_card_title, mAwardCards.size)
        val cardsAdapter = createAdapter()
        val grid: GridView = viewRoot.findViewById(R.id.acclaim_cards_grid)
        grid.adapter = cardsAdapter
        cardsAdapter.setData(mAwardCards)
        val closeIv = viewRoot.findViewById<ImageView>(R.id.close_btn)
        // Closing goes through the delegate's cancelDialog.
        closeIv.setOnClickListener { cancelDialog() }
    }

    private fun createAdapter(): ListAdapter2 {
        return AdapterBuilder()
                .putItemClass(AwardCardsItemView::class.java)
                .build(activity)
    }
}
