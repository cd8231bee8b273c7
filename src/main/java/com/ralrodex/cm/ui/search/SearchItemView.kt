/*
 * Binds one search result. onCreate makes the whole row send clicks to onClick. onSetData fills
 * the cover, then name, author and resume as HTML text so the result's markup renders. It also
 * fills the read count and shows the subscribed label only for subscribed books. onClick opens the
 * book details with the search result page's name as the source.
 */
package com.ralrodex.cm.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.framework.utils.CountFormatter
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setHtmlText
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.BookBean

/**
 * 搜索结果里的一本漫画：封面、书名、作者、简介（关键词的标记按 HTML 显示）、人气和订阅状态；点击打开漫画详情。
 */
class SearchItemView : AbsItemView<BookBean>() {

    override fun onCreate() {
        setContentView(R.layout.search_item_view)
        // The whole row is the click target, not a single child view.
        mItemView.setOnClickListener(this)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        findViewById<ImageView>(R.id.search_book_cover)!!.loadUrl(itemData.bookCoverVertical)
        findViewById<TextView>(R.id.search_book_name)!!.setHtmlText(itemData.bookName)
        findViewById<TextView>(R.id.search_book_author)!!.setHtmlText(itemData.author)
        findViewById<TextView>(R.id.search_book_resume)!!.setHtmlText(itemData.resume)
        // The read count is formatted by CountFormatter before it is put into the
        // search_read_count string.
        findViewById<TextView>(R.id.search_book_read)!!.text =
                ViewUtils.getString(R.string.search_read_count, CountFormatter.formatCount(itemData.read))
        // Hidden or shown on every bind, so a recycled row never keeps the previous book's
        // subscribed label.
        findViewById<TextView>(R.id.search_book_subscribed)!!.setVisible(itemData.isSubscribed)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // The page name string goes along as the source of the opening.
        ActivityNavigator.openBookDetails(activity, itemData.bookId, itemData.bookName, "搜索结果页")
    }
}
