/*
 * Lets the user pick books from the shelf list passed in the intent and delete them. Books are
 * grouped into rows of three for the list adapter. A tap toggles one book and select-all marks
 * every book, and both keep mSelectedBooks and the count label in step. Deletion runs through
 * BookShelfHelper off the main thread. It then drops the deleted books from mBooks and rebuilds
 * the rows, and closes the screen once no books remain.
 */
package com.bratavik.ebk.read.ui.bookshelf

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.onClick
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ItemListenerImpl
import com.teltaza.base.ui.adapter.ListAdapter2
import com.teltaza.base.utils.ListUtils
import com.teltaza.base.utils.ToastUtils
import com.teltaza.base.utils.ViewUtils
import com.bratavik.ebk.read.dao.BookShelfBean
import com.bratavik.ebk.read.dao.BookShelfHelper
import com.bratavik.ebk.read.dao.ShelfBookListBean

/**
 * 编辑书架页
 */
class EditShelfActivity : BaseActivity() {
    private var mCount: Int = 0
    private var mBookLists = ArrayList<ShelfBookListBean>()
    private var mBooks = ArrayList<BookShelfBean>()
    private var mSelectedBooks = ArrayList<BookShelfBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ebk_activity_edit_shelf)
        initView()
        initData()
    }

    private fun initData() {
        // The list passed as the data_key extra becomes the single source for rows, selection and
        // removal.
        mBooks =intent.getParcelableArrayListExtra<BookShelfBean>("data_key")
        changeList(mBooks)
    }




    /**
     * Built lazily on first use, which is the assignment in initView. Each row is an
     * EditShelfBooksView sharing the one click listener.
     */
    private val mAdapterDelegate = lazy { AdapterBuilder().putItemClass(EditShelfBooksView::class.java, createItemListener()).buildListAdapter(this) }

    private val mAdapter: ListAdapter2 by mAdapterDelegate

    private fun changeList(books: ArrayList<BookShelfBean>) {
        mCount = books.size
        mBookLists.clear()
        // Splits books into rows of up to three, so seven books become rows of three, three and
        // one. A null or empty result leaves no rows.
        val list =  ListUtils.partition(books, 3)
        if (list != null && list.size != 0) {
            for (rowBooks in list) {
                val bookListBean = ShelfBookListBean()
                bookListBean.list = rowBooks
                mBookLists.add(bookListBean)
            }
        }
        mAdapter.setData(mBookLists)
        updateSelectCount()
    }

    private fun initView() {
        val listView = findViewById<ListView>(R.id.list_view)
        listView.adapter = mAdapter
        mAdapter.setData(mBookLists)
        findViewById<TextView>(R.id.select_all).onClick(this)
        findViewById<TextView>(R.id.finish).onClick(this)
        findViewById<TextView>(R.id.delete_btn).onClick(this)
    }

    private fun updateSelectCount() {
        val selectTv = findViewById<TextView>(R.id.select_count)
        selectTv.text = ViewUtils.formatString(R.string.select_count , mSelectedBooks.size)
    }

    private fun createItemListener() = object : ItemListenerImpl<EditShelfBooksView>() {
        override fun onClick(v: EditShelfBooksView, view: View) {
            val rowBooks = mBookLists[v.position].list
            // The clicked view's tag holds the book's column within its row, for example 2 for the
            // third book.
            val bean = rowBooks[(view.tag) as Int]
            bean.mIsSelect = !bean.mIsSelect
            if (bean.mIsSelect) {
                mSelectedBooks.add(bean)
            } else {
                mSelectedBooks.remove(bean)
            }
            updateSelectCount()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.select_all -> selectAll()
            R.id.finish -> finish()
            R.id.delete_btn -> removeBooksFromShelf()
        }
    }

    @SuppressLint("CheckResult")
    private fun removeBooksFromShelf() {
        if (mSelectedBooks.size == 0) {
            ToastUtils.showRes(R.string.none_book_selected)
            return
        }
        val finishBtn = findViewById<TextView>(R.id.finish)
        finishBtn.isClickable =false
        // The finish button stays unclickable until removal either succeeds or fails. On success
        // the returned text is shown as a toast.
        BookShelfHelper.getsInstance().removeBooksInRx(mSelectedBooks , true).subscribeOn(RxSchedulers.computation()).observeOn(RxSchedulers.mainThread()).subscribe({ it ->
            ToastUtils.showText(it)
            // Order matters here: deleted books leave mBooks before the selection is cleared, and
            // the rows are then rebuilt from what remains.
            removeFromList(mSelectedBooks)
            mSelectedBooks.clear()
            changeList(mBooks)
            finishBtn.isClickable = true
            if (mBooks.size == 0) {
                finish()
            }
        }, {
            finishBtn.isClickable = true
        })

    }

    private fun removeFromList(books: ArrayList<BookShelfBean>) {
        for (book in books) {
            var j = 0
            var i = 0
            val len = mBooks.size
            while (i < len) {
                // j counts the removals made so far, so i - j steps back past them. For A, B, A
                // with A removed, indexes 0, 0 and 1 are checked, and both A entries go because
                // the loop runs over the original length.
                val rindex = i - j
                if (mBooks[rindex].bookId == book.bookId) {
                    mBooks.removeAt(rindex)
                    j++
                }
                i++
            }
        }
    }

    private fun selectAll() {
        for (row in mBookLists) {
            for (book in row.list) {
                book.mIsSelect = true
            }
        }
        // Cleared first so that books already selected are not added twice.
        mSelectedBooks.clear()
        mSelectedBooks.addAll(mBooks)
        updateSelectCount()
        mAdapter.notifyDataSetChanged()
    }

}
