/*
 * Single-method contract for handing a position and its data object to an item.
 */
package com.teltaza.base.ui.adapter

/**
 * 向列表项设置位置和数据
 */
interface ItemDataSetter {
    fun setItemData(position: Int, itemData: Any)
}
