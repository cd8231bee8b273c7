/*
 * Shows a QQ group row that opens the QQ profile for the bound BookQQBean's qqId when tapped.
 * onCreateView stores the activity and sets this item as the root's click listener, and showItem
 * only stores the bean. onClick reads both, so a click has to come after showItem.
 */
package com.ralrodex.cm.ui.read.items

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.book.BookQQBean

/**
 * QQ群
 */
internal class QQGroupItemView : AbsItemViewOld<ItemBusiness<BookQQBean>, BookQQBean>() {
    private lateinit var mRootView: View
    private lateinit var mItemData: BookQQBean
    private lateinit var mActivity: Activity

    override fun onCreateView(activity: Activity,
                              group: ViewGroup?,
                              itemBusiness: ItemBusiness<BookQQBean>?): View? {
        mActivity = activity
        mRootView = ViewUtils.inflateView(activity, R.layout.read_qq_group_item, group)
        mRootView.setOnClickListener(this)
        return mRootView
    }

    override fun showItem(itemData: BookQQBean) {
        mItemData = itemData
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // Uses the Activity captured in onCreateView as the context for the launch.
        ActivityNavigator.openQQProfile(mActivity, mItemData.qqId)
    }
}
