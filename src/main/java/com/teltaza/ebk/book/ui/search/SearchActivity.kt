/*
 * Hosts the novel search screen and renders what SearchPresenter decides. One list shows either
 * the main data or the suggestions, and a fragment container shows the results. Every text change
 * goes to presenter.onInput. The keyboard's search action and the submit button call
 * presenter.search, which records the history and calls back showResult. The presenter's mode
 * decides what back does, and release drops its pending requests when the screen is destroyed.
 */
package com.teltaza.ebk.book.ui.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2
import com.teltaza.base.utils.KeyboardUtils
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.book.presenter.booklist.base.SearchArgs
import com.teltaza.ebk.book.presenter.search.SearchPresenter
import com.teltaza.ebk.book.ui.search.item.HistoryItemView
import com.teltaza.ebk.book.ui.search.item.RecWordsView
import com.teltaza.ebk.book.ui.store.item.BookItemView
import com.teltaza.ebk.book.ui.store.item.BooksView
import com.teltaza.ebk.provider.router.BaseData

/**
 * 小说搜索页：推荐书、热门搜索词和搜索历史；输入时显示联想，搜索后显示结果页（漫画、电子书两个标签）。
 */
@Route(path = "/book/search")
class SearchActivity : BaseActivity() {

    /**
     * Created together with the activity, but first used at the end of onCreate, after the layout
     * and adapter are in place.
     */
    val presenter = SearchPresenter(this)

    private val adapter: ListAdapter2 by lazy {
        AdapterBuilder()
                .putItemClass(SearchLabelView::class.java, HistoryDeleteAllListenerFactory(this)())
                .putItemClass(BooksView::class.java, BookListenerFactory())
                .putItemClass(RecWordsView::class.java, RecWordsItemListenerFactory(this)())
                .putItemClass(HistoryItemView::class.java, HistoryItemListenerFactory(this)())
                .putItemClass(BookItemView::class.java, BookItemsListenerFactory(this)())
                .build(this)
    }

    /**
     * The view is looked up again on each access rather than cached.
     */
    private val searchEdit: EditText
        get() = findView(R.id.search_edit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bookm_search_activity)
        findView<ListView>(R.id.search_list).adapter = adapter
        findClickableView<View>(R.id.search_back)
        findClickableView<View>(R.id.search_submit)
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // This also fires when showResult or onBackPressed call setText. While results are
                // shown, the presenter ignores input equal to its keyword, and empty input returns
                // to the main list.
                presenter.onInput(s.toString())
            }
        })
        searchEdit.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.search(searchEdit.text.toString(), "点击搜索")
            }
            // Returning true only for the search action consumes that action; other actions keep
            // their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // 埋点：从哪个页面进入搜索
        UmengStatistics.event().search((intent.getSerializableExtra(BookNavigator.KEY_DATA) as BaseData?)?.pageName ?: "")
        presenter.loadMainData()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.search_back -> onBackPressed()
            R.id.search_submit -> presenter.search(searchEdit.text.toString(), "点击搜索")
        }
    }

    /** Shows [data] in the list (the main list or the suggestions) in place of the results. */
    fun showList(data: List<Any>) {
        findView<View>(R.id.search_result_container).setVisible(false)
        findView<View>(R.id.search_list).setVisible(true)
        adapter.setData(data)
    }

    /** Shows the results of [keyword]: the box takes the word, the result page opens on the e-book tab. */
    fun showResult(keyword: String) {
        KeyboardUtils.hideSoftInput(this, searchEdit)
        // The box is rewritten only when it differs, for example after a history word is chosen.
        // The cursor is then placed at the end of the word.
        if (searchEdit.text.toString() != keyword) {
            searchEdit.setText(keyword)
            searchEdit.setSelection(keyword.length)
        }
        findView<View>(R.id.search_list).setVisible(false)
        findView<View>(R.id.search_result_container).setVisible(true)
        val args = SearchArgs(pageName, keyword, TAB_E_BOOK)
        // The result fragment is added once and then reused: later searches give it new args
        // instead of adding another fragment.
        val fragment = supportFragmentManager.findFragmentById(R.id.search_result_container) as SearchResultFragment?
        if (fragment == null) {
            val resultFragment = SearchResultFragment()
            resultFragment.args = args
            supportFragmentManager.beginTransaction().add(R.id.search_result_container, resultFragment).commit()
        } else {
            fragment.args = args
        }
    }

    /** From the suggestions or the results back to the main list; from the main list out. */
    override fun onBackPressed() {
        // From MODE_MAIN, back leaves the screen. From the suggestions or the results, clearing
        // the box sends empty input, and showMain resets the mode and the keyword.
        if (presenter.mode == SearchPresenter.MODE_MAIN) {
            super.onBackPressed()
        } else {
            searchEdit.setText("")
            presenter.showMain()
        }
    }

    override fun onDestroy() {
        // Pending requests are disposed before the activity goes, so their callbacks do not reach
        // a destroyed screen.
        presenter.release()
        super.onDestroy()
    }

    override fun getPageName(): String {
        return "小说搜索页"
    }

    companion object {
        /** The result page's e-book tab (0 is comics). */
        private const val TAB_E_BOOK = 1
    }
}
