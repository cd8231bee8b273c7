/*
 * A ListView adapter that shows a list of any objects and picks each row's view by the item's
 * runtime class through ItemViewHelper. setData swaps the list contents and refreshes only when
 * the contents actually change. On a fresh row, getView builds the view from either an AbsItemView
 * or an ItemRenderer with a holder, then stores the resulting ItemDataSetter in the view's tag.
 * Recycled rows reuse that tag, so binding goes through the same setter.
 */
package com.teltaza.base.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.teltaza.base.presenter.view.PageView
import com.teltaza.base.ui.adapter2.ItemRenderer
import com.teltaza.base.utils.CollectionUtils

class ListAdapter2(private val activity: Activity, private val itemViewHelper: ItemViewHelper,
                   private val dataList: List<Any> = ArrayList()
) : BaseAdapter(), IAdapter {

    override var curPage: PageView? = null

    fun setData(dataList: List<*>) {
        if (CollectionUtils.replaceData(this.dataList, dataList)) {
            notifyDataSetChanged()
        }
    }

    override fun getDataList(): List<*> {
        return dataList
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItemCount(): Int {
        return count
    }

    override fun getItem(position: Int): Any? {
        return CollectionUtils.safeGet(dataList, position)
    }

    override fun getViewTypeCount(): Int {
        return itemViewHelper.getViewTypeCount()
    }

    /**
     * In multi-type mode the type comes from the item's class, so every position below getCount
     * must return a non-null item.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemViewHelper.isSingleType()) {
            super.getItemViewType(position)
        } else {
            itemViewHelper.getItemViewType(getItem(position)!!.javaClass)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val data = getItem(position)!!
        var dataSetter: ItemDataSetter? = null
        // Only new rows are built here; the setter kept in the tag lets later recycled views skip
        // creation.
        if (convertView == null) {
            val type = data.javaClass
            val listener = itemViewHelper.createItemView(type)
            if (listener is AbsItemView<*>) {
                listener.adapter = this
                convertView = listener.createView(activity, parent)
                dataSetter = listener
            } else if (listener is ItemRenderer<*, *>) {
                // The renderer path separates view inflation from binding: the helper creates the
                // holder, then attaches it to the inflated view.
                val holder = itemViewHelper.createHolder(listener, this)
                val view = listener.getView(activity, parent, holder)
                itemViewHelper.bindHolder(holder, view)
                dataSetter = holder
                convertView = view
            }
            convertView!!.tag = dataSetter
        } else {
            dataSetter = convertView.tag as ItemDataSetter
        }
        // This binding runs on every call, whether the row is new or recycled.
        dataSetter!!.setItemData(position, data)
        return convertView
    }

    fun clear() {
        // 只有可变列表才能清空
        if (dataList is MutableList) {
            dataList.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Ids are just positions, so an item's id changes when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
