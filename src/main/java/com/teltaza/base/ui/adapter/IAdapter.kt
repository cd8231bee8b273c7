/*
 * Adapter contract exposing the item count, the data list, the current page and a refresh call.
 */
package com.teltaza.base.ui.adapter

import com.teltaza.base.presenter.view.PageView

interface IAdapter {
    var curPage: PageView?
    fun getItemCount(): Int

    fun getDataList(): List<*>

    fun notifyDataSetChanged()
}
