/*
 * Lists the reading records kept on the device and lets the toolbar's right text clear them all.
 * createPresenter builds the page, shows the clear button, attaches the list adapter and creates
 * the HistoryPresenter. Results come back through showData, which hands the page's list to the
 * adapter, or showEmpty.
 */
package com.bratavik.ebk.read.ui.history

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.data.bean.ListBean
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.presenter.view.ISimplePageView
import com.teltaza.base.ui.activity.AbsPageActivity
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.bratavik.ebk.read.dao.BookRecordBean
import com.bratavik.ebk.read.presenter.HistoryPresenter

/**
 * 阅读记录页：本机保存的小说阅读记录（[HistoryPresenter]），点一条打开那本书，标题栏右侧可清空记录
 */
class HistoryActivity : AbsPageActivity(), ISimplePageView<ListBean<BookRecordBean>> {

    private lateinit var presenter: HistoryPresenter

    /**
     * Built on first use; each row is a HistoryItemView.
     */
    private val adapter by lazy {
        AdapterBuilder().putItemClass(HistoryItemView::class.java).buildListAdapter(this)
    }

    override fun initActivityConfig(activityConfig: ActivityConfig) {
        super.initActivityConfig(activityConfig)
        activityConfig.hasToolbar = true
    }

    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        setContentView(R.layout.ebk_history_activity)
        setToolbarTitle(R.string.read_history)
        val clearBtn = findView<TextView>(R.id.toolbar_right_tv)
        clearBtn.setText(R.string.clear_read_history)
        clearBtn.visibility = View.VISIBLE
        // The activity is the listener, so the tap arrives in onClick below.
        clearBtn.setOnClickListener(this)
        findView<ListView>(R.id.list_view).adapter = adapter
        // Kept in a field as well as returned, so onClick can call deleteAllHistory.
        presenter = HistoryPresenter(this)
        return presenter
    }

    override fun getPageName(): String = "阅读记录"

    override fun showData(pageData: ListBean<BookRecordBean>) {
        adapter.setData(pageData.list)
    }

    /**
     * No records (also after clearing): the list is emptied under the empty prompt.
     */
    override fun showEmpty() {
        adapter.setData(ArrayList<BookRecordBean>())
        // Emptied first so that no old rows stay behind the empty prompt.
        super.showEmpty()
    }

    override fun onClick(v: View) {
        // The base class sees every click first; only the toolbar's right text clears the records.
        super.onClick(v)
        if (v.id == R.id.toolbar_right_tv) {
            presenter.deleteAllHistory()
        }
    }
}
