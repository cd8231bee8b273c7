/*
 * Shows one shelf row of up to three book covers, each a third of the screen width. onCreate sizes
 * the three slots once and tags each one with its index. onSetData fills slot i from list element
 * i or hides it, and the click handlers read the tag back to find the book. Outside edit mode a
 * tap opens the book and a long press goes to the OnLongPressListener.
 */
package com.bratavik.ebk.read.ui.bookshelf

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.router.BaseData
import com.teltaza.ebk.book.common.BookNavigator
import com.bratavik.ebk.read.dao.BookShelfBean
import com.bratavik.ebk.read.dao.BookShelfHelper
import com.bratavik.ebk.read.dao.ShelfBookListBean

/**
 * 书籍列表
 */
open class ShelfThreeBooksView : AbsItemView<ShelfBookListBean>(), View.OnLongClickListener {

    /**
     * Slot view ids in display order; the position in this array is the index into itemData.list.
     */
    private val ids = arrayOf(R.id.book_1, R.id.book_2, R.id.book_3)
    /**
     * Must be set through setOnLongPressListener before a long press on a book outside edit mode,
     * because onLongClick then calls it without a check.
     */
    private lateinit var mOnLongPressListener : OnLongPressListener

    override fun onCreate() {
        setContentView(R.layout.ebk_three_books_horizontal_layout)

        ids.forEachIndexed { i, id ->
            val view = itemView.findViewById<View>(id)
            // Screen width minus six 17dp gaps, split three ways; e.g. a 1080px screen where 17dp
            // is 51px gives (1080 - 306) / 3 = 258, and a 4:3 height of 344.
            val width = (ViewUtils.screenSize()[0] - ViewUtils.dpToPx(17f) * 6) / 3
            val height = width * 4 / 3
            ViewUtils.setImageSize(view.findViewById<ImageView>(R.id.book_cover), width, height)

            val textView = view.findViewById<TextView>(R.id.book_name)
            textView.maxWidth = width

            view.setOnClickListener(this)
            view.setOnLongClickListener(this)

            view.tag = i
        }
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        ids.forEachIndexed { i, id ->
            val view = itemView.findViewById<View>(id)
            val bean : BookShelfBean? = CollectionUtils.get(itemData.list, i)

            if(bean != null) {
                view.visibility = View.VISIBLE
                //封面
                view.findViewById<ImageView>(R.id.book_cover).loadUrl(bean!!.bookCover)

                //书名
                view.findViewById<TextView>(R.id.book_name).text = bean.bookName

                //编辑模式状态
                if (bean.mIsEditMode) {
                    view.findViewById<ImageView>(R.id.select_icon).setVisible(true)
                    view.findViewById<ImageView>(R.id.select_icon).setImageResource(if(bean.mIsSelect) R.mipmap.select else R.mipmap.normal)
                } else {
                    view.findViewById<ImageView>(R.id.select_icon).setVisible(false)
                }

                // The recommend badge wins over the new-update badge when both flags are set.
                if (bean.mIsRecommend) {
                    view.findViewById<ImageView>(R.id.update_icon).setVisible(true)
                    view.findViewById<ImageView>(R.id.update_icon).setImageResource(R.mipmap.img_bookshelf_recommend)
                } else if (bean.mIsUpdate) {
                    view.findViewById<ImageView>(R.id.update_icon).setVisible(true)
                    view.findViewById<ImageView>(R.id.update_icon).setImageResource(R.mipmap.img_bookshelf_new)
                } else {
                    view.findViewById<ImageView>(R.id.update_icon).setVisible(false)
                }

                view.isEnabled = true
            } else {
                // INVISIBLE keeps the slot's space so the filled covers stay in place, and
                // disabling it keeps the empty slot from handling clicks.
                view.visibility = View.INVISIBLE
                view.isEnabled = false
            }
        }
    }

    override fun onClick(view: View) {
        val list: List<BookShelfBean> = itemData.list
        val bookShelfBean: BookShelfBean = list[view.tag as Int]

        // In edit mode the tap goes to the base item view's click handling instead of opening the
        // book.
        if (bookShelfBean.mIsEditMode) {
            super.onClick(view)
        } else {
            BookShelfHelper.getsInstance().updateBook(bookShelfBean)
            BookNavigator.openBook(activity, bookShelfBean.bookId, BaseData("书架"))
        }
    }

    override fun onLongClick(view: View): Boolean {
        val list: List<BookShelfBean> = itemData.list
        val bookShelfBean: BookShelfBean = list[view.tag as Int]

        if (!bookShelfBean.mIsEditMode) {
            mOnLongPressListener.onLongPress()
        }
        // Returns true in edit mode too, so the long press counts as handled either way.
        return true
    }

    fun setOnLongPressListener(listener : OnLongPressListener) {
        mOnLongPressListener = listener
    }

    interface OnLongPressListener {

        fun onLongPress()

    }
}
