package com.teltaza.base.ui.adapter

/**
 * 定义一条类型的信息
 */
data class ItemInfo(
        val itemType: Int,    // 条目类型
        val itemClass: Class<out Any>,    // 数据的类型
        val listener: ItemListener<*>? = null // 条目事件监听器
)
