/*
 * Builds a sticker picker panel: a horizontal row of group tabs above a ViewPager of sticker
 * pages, both fed from StickerDataMgr.stickerGroups, with a lock overlay driven by the user's
 * month card state and level. Setup runs once, on the first measure while the view is not GONE: it
 * fills the tabs, starts the lock requests and schedules a fallback build of the pager after 500.
 * When the lock result arrives on the main thread, it cancels that fallback and builds the pager
 * itself with the new lock data. Pager page changes are mapped back to a group index (curPos),
 * which drives the tab highlight, the dot indicator, the lock overlay and lastGroupPos. Event bus
 * registration follows window attachment, and a month card payment event reloads the lock state.
 */
package com.ralrodex.cm.ui.comment.sticker

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.sticker.StickerBusiness
import com.ralrodex.cm.business.page.sticker.IStickerLayout as StickerLayout
import com.ralrodex.cm.business.plugin.pay.info.MonthCardPayItem
import com.ralrodex.cm.data.api.MonthCardApiHelper
import com.ralrodex.cm.data.api.StickerDataMgr
import com.ralrodex.cm.event.ModelHolder
import com.ralrodex.cm.ui.base.dialog.RewardDialogs
import com.teltaza.base.data.base.SectionList
import com.teltaza.base.event.EventBusUtils
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.tools.ClickFilter
import com.teltaza.base.tools.DelayTask
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter2.ListDataController
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.StickerBean
import com.teltaza.ebk.provider.api.bean.comic.StickerGroupBean
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 表情选择区域
 */
class StickerSelectLayout(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs), StickerLayout {

    companion object {
        private const val TAG = "StickerSelectLayout"

        //保存上一次选中组的pos，用于界面显示恢复
        private var lastGroupPos = -1
    }

    /**
     * curPos holds the section (group) index, while curGroupPos holds the pager page index; the
     * two differ whenever a group spans several pages.
     */
    private var curPos = 0
    private var curGroupPos = 0
    private var isViewShowed = false
    private var userMonthCardBean: UserMonthCardBean? = null
    var onStickerClickListener: OnStickerClickListener? = null
    /**
     * Default lock state until loadLock finishes; the zip function writes level and isMonthCard
     * into this same object.
     */
    private var lockInfo = LockInfo(1, false)
    /**
     * Used only by the month card button to drop a second tap arriving within the filter's 2000
     * window.
     */
    private val tooFastChecker = ClickFilter(2000)
    private val delayTask = DelayTask()
    private val groupsLayoutManager by lazy {
        object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            /**
             * Every tab scroll is given a fixed 200 scroll time for any distance, because
             * calculateTimeForScrolling ignores dx.
             */
            override fun smoothScrollToPosition(recyclerView: RecyclerView?,
                                                state: RecyclerView.State?, position: Int) {
                startSmoothScroll(object : LinearSmoothScroller(context) {
                    override fun calculateTimeForScrolling(dx: Int): Int {
                        return 200
                    }
                }.apply { targetPosition = position })
            }
        }
    }
    /**
     * Built lazily from the shared group list; each pager page is one row, and indexing it by page
     * gives that page's sticker list.
     */
    private val allSticker by lazy { SectionList(StickerDataMgr.stickerGroups) }
    private val business by lazy { StickerBusiness(this) }

    //<editor-fold desc="override">
    init {
        LayoutInflater.from(context).inflate(R.layout.sticker_send_layout, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Setup is deferred to measurement so that a panel created hidden starts no requests and
        // builds no pages until it is laid out.
        initOnFirstMeasure()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun initOnFirstMeasure() {
        if (isViewShowed || visibility == View.GONE) {
            return
        }
        isViewShowed = true
        showGroups()
        loadLock()
        // Fallback so stickers still appear with the default lockInfo if the lock requests take
        // longer than 500.
        delayTask.postDelayed(Runnable {
            showStickerPager()
        }, 500)
    }

    private fun loadLock() {
        LogUtils.d(TAG, "loadLock")
        // Shows the overlay for the current lockInfo straight away, before the network results
        // replace it.
        showLock()
        // Both requests fall back to empty beans on error, so the zip always emits and the pager
        // is always built.
        val monthSingle = ApiServices.getMonthCardApi().myCard().toSingle().onErrorReturnItem(UserMonthCardBean())
        val userSingle = ApiServices.getUserApi().info.toSingle().onErrorReturnItem(UserInfoBean())
        Single.zip(monthSingle, userSingle, BiFunction<UserMonthCardBean, UserInfoBean, LockInfo> { t1, t2 ->
            userMonthCardBean = t1
            lockInfo.level = t2.level
            // A month card counts as active only when its state equals 1.
            lockInfo.isMonthCard = t1.state == 1
            lockInfo
        }).onErrorReturnItem(lockInfo).observeOn(RxSchedulers.mainThread()).subscribe(Consumer<LockInfo> {
            delayTask.cancel()
            lockInfo = it
            showLock()
            // The pager adapter receives lockInfo when it is built, so it has to be rebuilt here
            // for the new lock state to reach the pages.
            showStickerPager()
        })

        // userMonthCardBean passed to the dialog is still null if the tap comes before the lock
        // requests have returned.
        findViewById<TextView>(R.id.monthLockBtn).setOnClickListener {
            if (tooFastChecker.isTooFast()) {
                return@setOnClickListener
            }
            MonthCardApiHelper.getCards(context as Activity, false)
                    .observeOn(RxSchedulers.mainThread()).subscribe(Consumer<MonthCardListBean> { monthCardList ->
                RewardDialogs.showMonthCardBuy(context as Activity, monthCardList, userMonthCardBean,
                        "", "")
            })
        }
    }
    /*------------------------------ private ------------------*/

    private fun showStickerPager() {
        findViewById<ViewPager>(R.id.stickerViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // getRowArgs is read as [section index, page index within the section, page count of
            // the section]; crossing into another section rebuilds the dots, while staying inside
            // one only moves the selected dot.
            override fun onPageSelected(position: Int) {
                // Ignores a selection of the page already recorded, so setCurrentItem on the same
                // page does no extra work.
                if (curGroupPos == position) {
                    return
                }
                curGroupPos = position
                val positionsArgs = allSticker.getRowArgs(position)
                if (curPos != positionsArgs[0]) {
                    curPos = positionsArgs[0]
                    onGroupChange()
                    initPointIndicator(positionsArgs[1], positionsArgs[2])
                } else {
                    movePointIndicator(positionsArgs[1])
                }
            }
        })

        findViewById<ViewPager>(R.id.stickerViewPager).adapter = StickerPagerAdapter(lockInfo,
                allSticker, AdapterView.OnItemClickListener { parent, view, position, id ->
            val v = allSticker[curGroupPos]
            if (v is ArrayList<*>) {
                val sticker = v[position]
                onStickerClickListener?.onStickerClick(sticker as StickerBean)
            }
        })

        // Opens on the first page of the group picked by findFirstGroupPos.
        findViewById<ViewPager>(R.id.stickerViewPager).setCurrentItem(
                allSticker.getStartIndex(findFirstGroupPos()))
    }

    /**
     * Priority: the group remembered in lastGroupPos, then group 0 for month card holders, then
     * the first group that is not month-card-only, then 0. Example: if groups 0 and 1 are month
     * card groups and group 2 is not, a non-holder starts on group 2.
     */
    private fun findFirstGroupPos(): Int {
        //优先显示上次关闭时选中的组
        if (lastGroupPos >= 0) {
            return lastGroupPos;
        }
        // 优先显示非 月会员 的模块
        if (lockInfo.isMonthCard) {
            return 0
        }
        val size = allSticker.sectionSize()
        for (i in 0..size - 1) {
            val section = allSticker.getSectionData(i) as StickerGroupBean
            if (!section.isMonthCard) {
                return i
            }
        }
        return 0
    }

    private fun initPointIndicator(index: Int, size: Int) {
        var linerLayout = findViewById<LinearLayout>(R.id.pointIndicator)
        linerLayout?.removeAllViews()
        // A group that fits on a single page gets no dots.
        if (size <= 1) {
            return
        }
        for (i in 0..size - 1) {
            LayoutInflater.from(context).inflate(R.layout.sticker_point_indicator,
                    findViewById<LinearLayout>(R.id.pointIndicator))
        }
        // The new dots start unselected, so the current page is marked right after inflating them.
        movePointIndicator(index)
    }

    private fun movePointIndicator(index: Int) {
        var linerLayout = findViewById<LinearLayout>(R.id.pointIndicator)
        var childCount = linerLayout?.childCount ?: 0
        // Marks only the dot whose index equals index; an index outside the range leaves every dot
        // unselected.
        for (i in 0..childCount - 1) {
            linerLayout.getChildAt(i).isSelected = index == i
        }
    }

    private fun showGroups() {
        var monthRecyclerView = findViewById<RecyclerView>(R.id.groupTabs)
        monthRecyclerView.layoutManager = groupsLayoutManager
        //点击分组时切换到该组的表情页，并高亮当前分组
        var listController = AdapterBuilder().addItemClass(GroupTabItemView::class.java)
                .setControllerFactory {
                    object : ListDataController<StickerGroupBean>(it) {
                        override fun onClick() {
                            super.onClick()
                            // Tapping a different group jumps to its first page; the tab highlight
                            // then updates through onPageSelected and onGroupChange, not here.
                            if (curPos != position) {
                                this@StickerSelectLayout.findViewById<ViewPager>(R.id.stickerViewPager).setCurrentItem(
                                        allSticker.getStartIndex(position))
                            }
                        }

                        override fun dispatchData(isFirst: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
                            super.dispatchData(isFirst, isPosChanged, isDataChanged)
                            (renderer as GroupTabItemView).setGroupSelected(position == curPos)
                        }
                    }.setNeedsUpdate(true)
                }.buildRecyclerAdapter(context as Activity)
        findViewById<RecyclerView>(R.id.groupTabs).adapter = listController
        listController.setData(StickerDataMgr.stickerGroups)
    }

    private fun onGroupChange() {
        // Saved so a panel reopened later can restore this group through findFirstGroupPos.
        lastGroupPos = curPos
        findViewById<RecyclerView>(R.id.groupTabs).adapter!!.notifyDataSetChanged()
        showLock()
        // Scrolls the tab row with the fixed-duration scroller from groupsLayoutManager, so the
        // selected tab stays in view.
        findViewById<RecyclerView>(R.id.groupTabs).smoothScrollToPosition(curPos)
        UmengStatistics.getInstance().selectFaceGroup(getCurGroupName())
    }


    fun getCurGroupName(): String {
        //点击分组上报 友盟
        return (allSticker.getSectionData(curPos) as StickerGroupBean).name
    }

    private fun showLock() {
        // With no sticker data, every lock element is hidden and getSectionData is never reached.
        if (CollectionUtils.isEmpty(allSticker)) {
            findViewById<ImageView>(R.id.monthPrivilege).visibility = GONE
            findViewById<TextView>(R.id.monthLockBtn).visibility = GONE
            findViewById<TextView>(R.id.levelLockText).visibility = GONE
            findViewById<ImageView>(R.id.lockIcon).visibility = GONE
            return
        }
        var section = allSticker.getSectionData(curPos) as StickerGroupBean
        // A month-card group shows the privilege badge to holders and only the buy button to
        // everyone else.
        if (section.isMonthCard) {
            if (lockInfo.isMonthCard) {
                findViewById<ImageView>(R.id.monthPrivilege).visibility = VISIBLE
                findViewById<TextView>(R.id.monthLockBtn).visibility = GONE
                findViewById<TextView>(R.id.levelLockText).visibility = GONE
                findViewById<ImageView>(R.id.lockIcon).visibility = GONE
            } else {
                findViewById<ImageView>(R.id.monthPrivilege).visibility = GONE
                findViewById<TextView>(R.id.monthLockBtn).visibility = VISIBLE
                findViewById<TextView>(R.id.levelLockText).visibility = GONE
                findViewById<ImageView>(R.id.lockIcon).visibility = GONE
            }
        } else if (section.level > lockInfo.level) {
            if (lockInfo.isMonthCard) {
                findViewById<ImageView>(R.id.monthPrivilege).visibility = VISIBLE
                findViewById<TextView>(R.id.monthLockBtn).visibility = GONE
                findViewById<TextView>(R.id.levelLockText).visibility = GONE
                findViewById<ImageView>(R.id.lockIcon).visibility = GONE
            } else {
                findViewById<ImageView>(R.id.monthPrivilege).visibility = GONE
                findViewById<TextView>(R.id.monthLockBtn).visibility = VISIBLE
                findViewById<TextView>(R.id.levelLockText).visibility = VISIBLE
                findViewById<ImageView>(R.id.lockIcon).visibility = VISIBLE
                findViewById<TextView>(R.id.levelLockText).text = ViewUtils.getString(R.string.level_lock_text, section.level)
            }
        } else {
            // Groups that are neither month-card-only nor above the user's level show no lock
            // elements.
            findViewById<ImageView>(R.id.monthPrivilege).visibility = GONE
            findViewById<TextView>(R.id.monthLockBtn).visibility = GONE
            findViewById<TextView>(R.id.levelLockText).visibility = GONE
            findViewById<ImageView>(R.id.lockIcon).visibility = GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Events reach this view only while it is attached, and unregistering on detach stops the
        // bus from keeping a reference to the view.
        EventBusUtils.register(this)
        LogUtils.d(TAG, "onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtils.unregister(this)
        LogUtils.d(TAG, "onDetachedFromWindow")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMonthCardBuy(onPaySuccess: ModelHolder) {
        LogUtils.d(TAG, "onMonthCardBuy")
        // Any ModelHolder event clears the remembered group, so the next opening uses the
        // lock-based choice; the lock reloads only for a MonthCardPayItem, and only once the view
        // has been set up.
        lastGroupPos = -1;
        if (!isViewShowed) {
            return
        }
        if (onPaySuccess.model is MonthCardPayItem) {
            loadLock()
        }
    }

}
