package com.teltaza.ebk.book.ui.list

import android.os.Bundle
import com.ralrodex.cm.R
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.ebk.book.common.BookListProtocol
import com.teltaza.ebk.book.presenter.booklist.base.BaseArgs
import com.teltaza.ebk.book.presenter.booklist.base.CategoryArgs
import com.teltaza.ebk.book.presenter.booklist.base.CompleteArgs
import com.teltaza.ebk.book.presenter.booklist.base.FixedModuleArgs
import com.teltaza.ebk.book.presenter.booklist.base.ModuleArgs
import com.teltaza.ebk.book.presenter.booklist.base.NewArgs
import com.teltaza.ebk.provider.api.definition.CategoryApi
import kotlinx.android.synthetic.main.bookm_book_list_activity.*

/**
 * 包名: com.teltaza.ebk.book.ui.list
 * 本类: BookListActivity
 */
class BookListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bookm_book_list_activity)

        val list = supportFragmentManager.findFragmentById(R.id.fragment_container)

        if (list !is BookListFragment) {
            val frag: BookListFragment = BookListFragment()

            // createPresenter returns null for an unknown protocol type, and !! then throws, so
            // the type must be 1 to 5.
            frag.presenter = createPresenter()!!

            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, frag)
                    .commit()
        } else {
            // a fragment restored after a rotation or a process restore gets its books again
            list.presenter = createPresenter()!!
        }

    }

    private fun createPresenter(): BaseArgs? {
        // The starting intent must carry a BookListProtocol under "data_key"; without it the title
        // read below fails.
        val mProtocol = intent.getParcelableExtra<BookListProtocol>("data_key")
        val title = mProtocol.title

        // set title
        page_title.text = title

        // Types 3 and 4 read moduleId as the module, 5 as the category.
        return when (mProtocol.type) {
            1 -> NewArgs(title)
            2 -> CompleteArgs(title)
            3 -> FixedModuleArgs(title, mProtocol.moduleId)
            4 -> ModuleArgs(title, mProtocol.moduleId)
            5 -> CategoryArgs(mProtocol.moduleId, title, CategoryApi.TYPE_HOT)
            else -> null
        }
    }

    override fun initActivityConfig(activityConfig: ActivityConfig) {
        super.initActivityConfig(activityConfig)

        activityConfig.enabled = false
    }
}
