package com.teltaza.base.ui.adapter

import android.view.View
import com.teltaza.base.ui.adapter2.ItemRenderer
import com.teltaza.base.ui.adapter2.ListDataController
import com.teltaza.base.ui.item.old.ItemBusiness

/**
 * The item types of a list: for each data class, the item view class ([AbsItemView] or
 * [ItemRenderer]) that shows it and its listener. Data classes are matched exactly first, then by
 * the first registered super type.
 */
class ItemViewHelper {
    private val infos = ArrayList<ItemInfo>()
    private val itemClasses = ArrayList<Class<*>>()

    /** Makes the controller of each [ItemRenderer]; without it a plain [ListDataController] is used. */
    var controllerCreator: ListDataController.ControllerCreator? = null

    fun add(dataClass: Class<out Any>, itemClass: Class<*>, listener: ItemListener<*>?) {
        infos.add(ItemInfo(infos.size, dataClass, listener))
        itemClasses.add(itemClass)
    }

    fun getViewTypeCount(): Int = Math.max(1, infos.size)

    fun isSingleType(): Boolean = infos.size <= 1

    fun getItemViewType(dataClass: Class<*>): Int {
        val exact = infos.indexOfFirst { it.itemClass == dataClass }
        if (exact >= 0) {
            return exact
        }
        val type = infos.indexOfFirst { it.itemClass.isAssignableFrom(dataClass) }
        if (type < 0) {
            throw IllegalArgumentException("no item view for " + dataClass.name)
        }
        return type
    }

    /**
     * A new item view for the data class: an [AbsItemView] with its listener, or an [ItemRenderer].
     */
    @Suppress("UNCHECKED_CAST")
    fun createItemView(dataClass: Class<*>): Any {
        val type = getItemViewType(dataClass)
        val item = itemClasses[type].newInstance()
        if (item is AbsItemView<*>) {
            item.itemListener = infos[type].listener as ItemListener<Any>?
            item.setDataClassHash(infos[type].itemClass.hashCode())
        } else if (item is ItemRenderer<*, *>) {
            item.setTypeHash(infos[type].itemClass.hashCode())
        }
        return item
    }

    /**
     * The creator's controller, else a plain [ItemBusiness], which also serves the old item views that take one.
     */
    fun createHolder(renderer: ItemRenderer<*, *>, adapter: IAdapter): ListDataController<*> {
        val holder = controllerCreator?.create(renderer) ?: ItemBusiness<Any>(renderer)
        holder.setAdapter(adapter)
        return holder
    }

    /**
     * A click on the item's view goes to its controller, unless the renderer bound the view's click itself.
     */
    fun bindHolder(holder: ListDataController<*>, view: View) {
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener { holder.onItemClick() }
        }
    }
}
