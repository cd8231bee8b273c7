/*
 * Base class for one list item view. createView stores the activity and parent, then runs
 * onCreate, which must set itemView through setContentView or bindView before createView returns
 * it. setItemData then records position and data and calls onSetData. Clicks on views registered
 * with addClickTo go to itemListener.
 */
package com.teltaza.base.ui.adapter

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.teltaza.base.utils.ViewUtils

/**
 * 列表项视图的基类：负责创建视图，并在数据、位置变化或第一次设置时回调 onSetData
 */
abstract class AbsItemView<D : Any> : View.OnClickListener, ItemDataSetter {

    val tag: String = this.javaClass.simpleName

    internal var itemListener: ItemListener<Any>? = null
    protected lateinit var itemView: View
    protected lateinit var activity: Activity
    private var parent: ViewGroup? = null
    var position: Int = 0
        private set
    lateinit var itemData: D
        private set

    /** Same as [itemView]. */
    protected val mItemView: View
        get() = itemView

    /** Same as [itemData]. */
    val mItemData: D
        get() = itemData
    /** 上一次设置的数据，用于判断数据是否变化 */
    private var oldItemData: D? = null
    var adapter: IAdapter? = null
    private var dataClassHash: Int = 0
    /** the timestamp value of data changed */
    private var dataTimestamp: Long = 0

    fun createView(activity: Activity, parent: ViewGroup? = null): View {
        this.activity = activity
        this.parent = parent
        onCreate()
        // The listener is notified only after onCreate, so it sees an item whose itemView is
        // already bound.
        itemListener?.onCreate(this)
        return itemView
    }

    /**
     * 不推荐主动调用
     */
    fun setContentView(layoutId: Int): View {
        // Uses the activity and parent stored by createView, so call it only from onCreate or
        // later.
        val itemView = ViewUtils.inflate(activity, layoutId, parent)
        bindView(itemView)
        return itemView
    }

    /**
     * 当自己inflate Item布局时可以使用，不推荐主动调用
     */
    open fun bindView(itemView: View) {
        this.itemView = itemView
    }

    /**
     * 可重载，用于绑定数据
     */
    override fun setItemData(pos: Int, itemData: Any) {
        // Compares by reference, so a new object equal to the old one still counts as changed.
        val changed = itemData !== oldItemData
        // dataTimestamp stays 0 until the first update, so only the first call sees firstTime as
        // true.
        val firstTime = dataTimestamp == 0L
        val newPos = pos != position || firstTime//只要位置变化通通是新的
        if (changed || newPos || firstTime) {//只要数据变化、位置变化、第一次设置，就更新数据
            position = pos
            this.itemData = itemData as D
            oldItemData = this.itemData
            dataTimestamp = SystemClock.elapsedRealtime()
        }
        // Called on every setItemData, even when all three flags are false.
        onSetData(firstTime, newPos, changed)
        itemListener?.onSetDate(this)
    }

    /**
     * 查找控件并把点击事件交给本对象处理
     */
    fun <V : View> addClickTo(viewId: Int): V? {
        val view: V? = findViewById(viewId)
        view?.setOnClickListener(this)
        return view
    }

    fun isMatch(itemData: Class<*>): Boolean {
        // Matches the hash code of the class object against the value given to setDataClassHash.
        return itemData.hashCode() == dataClassHash
    }

    internal fun setDataClassHash(hashCode: Int) {
        dataClassHash = hashCode
    }

    abstract fun onCreate()

    abstract fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean)

    override fun onClick(v: View) {
        itemListener?.onClick(this, v)
    }

    fun <V : View> findViewById(id: Int): V? {
        return itemView.findViewById<V>(id)
    }
}
