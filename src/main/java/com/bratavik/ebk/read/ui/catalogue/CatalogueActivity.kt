/*
 * Asks ReadChapterPresenter for the chapter groups near the chapter being read, shows the group
 * holding that chapter and builds the group list from the book's chapter count. A group click
 * loads that group through the presenter, and the result redraws both lists. A chapter click opens
 * the reader at that chapter and closes this screen. ownBook, taken from the first loaded groups,
 * is what later group loads need.
 */
package com.bratavik.ebk.read.ui.catalogue

import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.bratavik.ebk.read.dao.BookRecordBean
import com.bratavik.ebk.read.dao.ChapterBean
import com.bratavik.ebk.read.dao.ChapterListBean
import com.bratavik.ebk.read.dao.IChapter
import com.bratavik.ebk.read.presenter.ReadChapterPresenter
import com.bratavik.ebk.read.presenter.listener.ChapterListView
import com.ralrodex.cm.R
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.base.utils.ToastUtils
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.router.BaseData

/**
 * 小说目录：左边是每 50 章一组的分组，右边是选中分组的章节；点击分组载入该组，点击章节从该章开始读。
 * Opened with the book's id and the chapter being read ([BookNavigator.KEY_BOOK_ID], [BookNavigator.KEY_SEQ_NUM]).
 */
class CatalogueActivity : BaseActivity(), ChapterListView {

    /** One group of the catalogue, e.g. "51-100章". */
    class GroupItem(val index: Int, val name: String, private val selected: Boolean) {
        fun isSelected() = selected
    }

    private val presenter = ReadChapterPresenter(this, false)
    private var ownBook: BookRecordBean? = null

    private val groupAdapter by lazy {
        AdapterBuilder().putItemClass(GroupItemView::class.java, object : ItemListener<GroupItemView> {
            override fun onClick(itemView: GroupItemView, view: View) {
                // Ignored until onChapterListsLoaded has set ownBook.
                ownBook?.let { presenter.loadChapterGroup(it, itemView.mItemData.index) }
            }
        }).build(this)
    }

    private val chapterAdapter by lazy {
        AdapterBuilder().putItemClass(ChapterListHolder::class.java, object : ItemListener<ChapterListHolder> {
            override fun onClick(itemView: ChapterListHolder, view: View) {
                val chapter = itemView.mItemData as ChapterBean
                BookNavigator.openBookChapter(this@CatalogueActivity, bookId, chapter.seqNum, BaseData(pageName))
                // Closed right after, so it is not left under the reader.
                finish()
            }
        }).build(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ebk_catalogue_activity)
        findView<ListView>(R.id.catalogue_groups).adapter = groupAdapter
        findView<ListView>(R.id.catalogue_chapters).adapter = chapterAdapter
        // Without a seq-num extra the chapter defaults to 1, the same default onChapterListsLoaded
        // uses when matching.
        presenter.loadBook(bookId, intent.getIntExtra(BookNavigator.KEY_SEQ_NUM, 1), false)
    }

    override fun getBookId(): String = intent.getStringExtra(BookNavigator.KEY_BOOK_ID) ?: ""

    override fun getPageName(): String = "小说目录"

    override fun onLoadStart() {
        // the lists keep what they show until the new group arrives
    }

    override fun onLoadFailed() {
        ToastUtils.show(R.string.load_failed)
    }

    /** The groups around the chapter being read: the one holding it is shown. */
    override fun onChapterListsLoaded(list: List<ChapterListBean>) {
        val seqNum = intent.getIntExtra(BookNavigator.KEY_SEQ_NUM, 1)
        // Picks the group containing the current chapter, else the last group, and does nothing
        // for an empty list; e.g. chapter 120 picks the 101-150 group.
        val group = list.firstOrNull { it.getList().any { chapter -> chapter.seqNum == seqNum } } ?: list.lastOrNull() ?: return
        ownBook = group.mOwnBook
        showGroup(group)
    }

    override fun onChapterListLoaded(list: ChapterListBean, position: Int) {
        showGroup(list)
    }

    override fun onChapterRangeChanged(bot: Int, top: Int) {
        // only the reader pages through chapter ranges
    }

    override fun onChaptersLoaded(list: Array<ChapterBean>) {
        // chapter contents are the reader's
    }

    override fun onChapterListPageLoaded(list: ChapterListBean, currentPosition: Int, position: Int) {
        showGroup(list)
    }

    private fun showGroup(group: ChapterListBean) {
        // The book's chapter count sizes the group list; before ownBook is set, the shown group's
        // size is used.
        val count = ownBook?.chapterCount ?: group.getList().size
        // Rounds up: 120 chapters give (120+49)/50 = 3 groups, named 1-50章, 51-100章 and 101-120章,
        // with the last one capped by minOf. 0 chapters give no groups.
        val groups = (0 until (count + GROUP_SIZE - 1) / GROUP_SIZE).map {
            // Only the group whose index equals the shown group's mGroupIndex is marked selected.
            GroupItem(it, "${it * GROUP_SIZE + 1}-${minOf((it + 1) * GROUP_SIZE, count)}章", it == group.mGroupIndex)
        }
        groupAdapter.setData(groups)
        // Copied into a list of IChapter, the type the catalogue rows read.
        chapterAdapter.setData(ArrayList<IChapter>(group.getList()))
    }

    companion object {
        private const val GROUP_SIZE = 50
    }
}
