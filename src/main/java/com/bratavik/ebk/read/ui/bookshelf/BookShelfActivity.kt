/*
 * Hosts the book shelf screen. On creation it inflates the layout, sets the toolbar title and a
 * history icon, then attaches a BookShelfFragment to the fragment container. Clicks on that icon
 * pass through the base activity's click handler and then open the reading history.
 */
package com.bratavik.ebk.read.ui.bookshelf

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.common.BookNavigator

/**
 * 书架页
 */
@Route(path = "/read/bookshelf")
class BookShelfActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ebk_activity_book_shelf)
        init()
    }

    private fun init() {
        initTitle()
        addFragment()
    }

    private fun initTitle() {
        val optBtn = findViewById<ImageView>(R.id.toolbar_right_img)
        val title = findViewById<TextView>(R.id.toolbar_title)
        title?.text = ViewUtils.getString(R.string.book_shelf)
        optBtn?.setVisible(true)
        optBtn.setImageResource(R.drawable.history_icon)
        optBtn.setOnClickListener(this)
    }
    private fun addFragment(){
        // A fragment already in the manager, such as one restored after the activity is recreated,
        // is reused, so a second shelf fragment is never stacked in the container.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as BookShelfFragment?
        if(fragment==null){
            val newF = BookShelfFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container,newF)
            transaction.commit()
        }
    }

    override fun setupToolbar(layoutTitle: View) {
        super.setupToolbar(layoutTitle)
        // Gives the selection layout the same top padding as the toolbar title layout, or zero
        // when that is null.
        ViewUtils.setTopPadding(
            findViewById(R.id.select_opt_layout),
            layoutTitle?.paddingTop ?: 0
        )
    }


    override fun onClick(v: View) {
        super.onClick(v)
        if(v.id == R.id.toolbar_right_img){
            BookNavigator.openHistory(getActivity()!!)
        }
    }
}
