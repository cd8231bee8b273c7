/*
 * Fills a fixed grid of word slots from RecWordsBean.list, in list order. Click listeners are
 * attached once in onCreate. Each later onSetData shows, numbers and tags as many slots as there
 * are words, and hides the rest.
 */
package com.teltaza.ebk.book.ui.search.item

import android.support.v7.widget.GridLayout
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.api.bean.novel.RecWordsBean

class RecWordsView : AbsItemView<RecWordsBean>() {

    override fun onCreate() {
        setContentView(R.layout.bookm_search_rec_words_view)
        val wordsLayout = itemView.findViewById<GridLayout>(R.id.words_layout)
        val childCount = wordsLayout.childCount
        // Every grid child gets the listener once. Rebinding new data only changes the children's
        // content and visibility.
        for (i in 0 until childCount) {
            val childAt = wordsLayout.getChildAt(i)
            childAt.setOnClickListener(this)
        }
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        itemView.findViewById<TextView>(R.id.title).setText(R.string.hot_search)
        val wordsLayout = itemView.findViewById<GridLayout>(R.id.words_layout)
        val childCount = wordsLayout.childCount
        for (i in 0 until childCount) {
            val childAt = wordsLayout.getChildAt(i)
            // Slots beyond the list are hidden, and words beyond the slot count are never shown.
            // For example, 10 children with 6 words show slots 0–5, numbered 1–6, and hide slots
            // 6–9.
            if (i < itemData.list.size) {
                childAt.setVisible(true)
                val recWordsList = itemData.list
                val recWords = recWordsList[i]
                // The word is kept as the slot's tag, so it can be read back from the clicked
                // view.
                childAt.tag = recWords
                childAt.findViewById<TextView>(R.id.index).text = "${i + 1}"
                // The drawable level uses the zero-based index, while the text shows the one-based
                // rank.
                childAt.findViewById<TextView>(R.id.index).background.level = i
                childAt.findViewById<TextView>(R.id.word).setText(recWords)
            } else {
                childAt.setVisible(false)
            }
        }

    }
}
