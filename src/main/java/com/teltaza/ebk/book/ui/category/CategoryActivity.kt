/*
 * Hosts the category screen by placing a CategoryFragment into the container of an otherwise empty
 * layout, and switches off the activity config's enabled option.
 */
package com.teltaza.ebk.book.ui.category

import android.os.Bundle
import com.ralrodex.cm.R
import com.teltaza.base.ui.activity.BaseActivity

/**
 * 包名: com.teltaza.ebk.book.ui.category
 * 本类: CategoryActivity
 * 说明: 书籍**分类**页面的宿主
 */
class CategoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bookm_empty_activity)

        val list = supportFragmentManager.findFragmentById(R.id.fragment_container)

        // A fragment the fragment manager has restored is reused, because adding another one would
        // stack a duplicate on top of it.
        if (list !is CategoryFragment) {
            val frag = CategoryFragment()

            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, frag)
                    .commit()
        }
    }

    override fun initActivityConfig(activityConfig: ActivityConfig) {
        super.initActivityConfig(activityConfig)
        activityConfig.enabled = false
    }

}
