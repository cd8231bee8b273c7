/*
 * Binds one book entry in a store list, showing its cover, resume, author, name and an optional
 * category label, and opens that book when the row is tapped. onCreate inflates the layout and
 * decides once, from the hosting activity's type, whether the rank label is used. onSetData then
 * refills every view on each bind and calls updateRankView only in that rank mode. A tap records a
 * recommendation statistic when the bean carries one, then navigates with mPageName as the source
 * page.
 */
package com.teltaza.ebk.book.ui.store.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setHtmlText
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.common.BookNavigator
import com.ralrodex.cm.ui.rank.RankActivity
import com.teltaza.ebk.provider.api.bean.comic.EBookItemBean
import com.teltaza.ebk.provider.router.BaseData

class BookItemView : AbsItemView<EBookItemBean>() {

    /**
     * Set by whoever owns this item and passed unchanged inside BaseData on each book open.
     */
    var mPageName = ""
    private var isInRank = false
    override fun onCreate() {
        setContentView(R.layout.bookm_book_item_view)
        mItemView.setOnClickListener(this)
        // Fixed for the item's lifetime, so onSetData never has to check the activity again.
        isInRank = activity is RankActivity
        mItemView.findViewById<TextView>(R.id.book_rank_pos).setVisible(isInRank)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        mItemView.findViewById<ImageView>(R.id.book_cover).loadUrl(itemData.coverList.bookCoverVertical)
        mItemView.findViewById<TextView>(R.id.book_resume).setHtmlText(itemData.resume)
        mItemView.findViewById<TextView>(R.id.book_author).setHtmlText(itemData.author)
        mItemView.findViewById<TextView>(R.id.book_name).setHtmlText(itemData.bookName)
        // Holds the first category's name, or an empty string when there is no first element or
        // that element's name is null.
        val categoryName: String = CollectionUtils.getItem(itemData.category, 0)?.name ?: ""
        if (StringUtils.isEmpty(categoryName)) {
            // GONE rather than INVISIBLE, so a missing category leaves no gap in the row.
            mItemView.findViewById<TextView>(R.id.book_category).visibility = View.GONE
        } else {
            mItemView.findViewById<TextView>(R.id.book_category).visibility = View.VISIBLE
            mItemView.findViewById<TextView>(R.id.book_category).text = categoryName
        }
        if (isInRank) {
            updateRankView()
        }
    }

    private fun updateRankView() {
        val rankPos = mItemView.findViewById<TextView>(R.id.book_rank_pos)
        // A rank of zero or less hides the label, although the else branch below still writes its
        // number into it.
        rankPos.setVisible(itemData.rank > 0)
        // Cleared on every bind because a recycled row may still show an earlier number; badge
        // ranks keep it empty.
        rankPos.text = ""
        // The first three ranks show a badge image, the others their number
        when (itemData.rank) {
            1 -> rankPos.setBackgroundResource(com.teltaza.ebk.book.R.mipmap.icon_list_novel_1)
            2 -> rankPos.setBackgroundResource(com.teltaza.ebk.book.R.mipmap.icon_list_novel_2)
            3 -> rankPos.setBackgroundResource(com.teltaza.ebk.book.R.mipmap.icon_list_novel_3)
            else -> {
                // Removes any badge left from an earlier bind. For example, rank 7 shows no image
                // and the text "7".
                rankPos.background = null
                rankPos.text = itemData.rank.toString()
            }
        }
        rankPos.setTextColor(ViewUtils.getColor(com.teltaza.ebk.book.R.color.standard_text_color_light_gray))
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // Only beans that carry a recommendation string are counted; the navigation below runs
        // either way.
        if (!StringUtils.isEmpty(itemData.mRecommendStStr)) {
            UmengStatistics.getInstance().novelRecommendClick(itemData.mRecommendStStr)
        }
        BookNavigator.openBook(activity, itemData.bookId, BaseData(mPageName))
    }
}
