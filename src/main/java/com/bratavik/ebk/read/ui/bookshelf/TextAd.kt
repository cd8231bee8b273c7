/*
 * Scrolls the subjects of a TextAdListBean's items in a marquee and opens the tapped item.
 * linkType 1 opens it as a link, 2 as a book with mPageName passed in BaseData, and any other type
 * shows a not-supported toast.
 */
package com.bratavik.ebk.read.ui.bookshelf

import com.ralrodex.cm.R
import com.sunfusheng.marqueeview.MarqueeView
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.ToastUtils
import com.teltaza.ebk.provider.api.bean.novel.TextAdListBean
import com.teltaza.ebk.provider.router.BaseData
import com.teltaza.ebk.book.common.BookNavigator

class TextAd: AbsItemView<TextAdListBean>() {

    var mPageName = ""

    override fun onCreate() {
        setContentView(R.layout.ebk_book_shelf_ad_layout)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {

        // The marquee is restarted and its listener rebound only when the data changed.
        if (!isDataChanged) {
            return
        }
        val infos = ArrayList<String>()
        val list = itemData.list
        // Subjects are added in list order, so the tapped marquee position indexes the same item
        // in itemData.list.
        for (i in list.indices) {
            infos.add(list[i].subject)
        }
        itemView.findViewById<MarqueeView>(R.id.marquee_view).startWithList(infos)

        itemView.findViewById<MarqueeView>(R.id.marquee_view).setOnItemClickListener { position, _ ->
            val itemBean = itemData.list[position]
            when (itemBean.linkType) {
                1 -> BookNavigator.openLink(activity, itemBean.link)
                2 -> BookNavigator.openBook(activity, itemBean.link, BaseData(mPageName))
                else -> ToastUtils.show(cn.jzvd.R.string.not_supported)
            }
        }
    }
}
