/*
 * Binds one topics page into a row. onCreateView inflates a layout whose root is a PageLayout, and
 * showItem passes each page bean to it.
 */
package com.ralrodex.cm.ui.topics

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralrodex.cm.R
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.topics.TopicsPageBean

class PageItemView : AbsItemViewOld<ItemBusiness<TopicsPageBean>, TopicsPageBean>() {
    private lateinit var pageLayout: PageLayout
    private lateinit var itemBusiness: ItemBusiness<TopicsPageBean>

    override fun onCreateView(activity: Activity?, parent: ViewGroup?, itemBusiness: ItemBusiness<TopicsPageBean>): View? {
        this.itemBusiness = itemBusiness
        // The cast needs the layout's root element to be a PageLayout, or it throws
        // ClassCastException.
        pageLayout = ViewUtils.inflateView(activity, R.layout.topics_details_page_item_layout, parent) as PageLayout
        return pageLayout
    }

    override fun showItem(itemData: TopicsPageBean) {
        // All page rendering is left to PageLayout.setData.
        pageLayout.setData(itemData)
    }
}
