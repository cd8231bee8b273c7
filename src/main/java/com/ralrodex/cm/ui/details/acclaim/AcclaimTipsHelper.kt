/*
 * Cycles a list of acclaim tips through a ListView sized to show at most two rows, fading out one
 * row and then scrolling to the next. refreshByBookId loads the tips and passes them to refresh,
 * which fills the adapter, sizes the list and restarts the cycle. The carousel runnable reposts
 * itself, so it shares currentPos and animator with the public methods. stopAnim and startAnim
 * bracket every restart and are also driven by window focus; stopAnim must run before startAnim,
 * or two loops could run at once.
 */
package com.ralrodex.cm.ui.details.acclaim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.ListView
import com.ralrodex.cm.R
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean

class AcclaimTipsHelper(val mActivity: Activity, val mTipsList: ListView ) {

    private val tag = "AcclaimTipsHelper"
    private val MAX_SHOW_COUNT = 2
    private var animator: ObjectAnimator? = null
    private var currentPos = 0
    /**
     * The first access also installs the adapter on the ListView, so whichever method touches
     * adapter first wires up the list.
     */
    private val adapter: ListAdapter2 by lazy {
        AdapterBuilder()
                .putItemClass(AcclaimTipsHolder::class.java)
                .build(mActivity)
                .apply {
                    mTipsList.adapter = this
                }
    }
    /**
     * A single Runnable instance is reused, so removeCallbacks in stopAnim can cancel whatever
     * tick is pending.
     */
    private val carouselTask: Runnable by lazy {
        Runnable {
            val count = adapter.count
            currentPos++
            if (currentPos > count - MAX_SHOW_COUNT) {
                rotateTipsData()
                currentPos = 0
                mTipsList.postDelayed(carouselTask, 100)
                return@Runnable
            }
            // Chooses which visible child to fade: index 0 on the first step after a reset, and
            // index 1 on every later step.
            val target: Int = if (currentPos == 1) {
                0
            } else {
                1
            }
            animator = ObjectAnimator.ofFloat(mTipsList.getChildAt(target), "alpha", 1.0f, 0.0f)
            animator?.duration = 1000
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                // The scroll and the next tick, 2000 ms later, happen only once the fade has
                // ended.
                override fun onAnimationEnd(animation: Animator?) {
                    mTipsList.smoothScrollToPositionFromTop(currentPos, 0, 900)
                    mTipsList.postDelayed(carouselTask, 2000)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })
            try {
                animator?.start()
            } catch (e: Throwable) {
            }
        }
    }

    init {
        // Disabled so the rows cannot be scrolled or tapped by hand; only the carousel moves them.
        mTipsList.isEnabled = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Losing focus pauses the carousel and regaining it restarts it from the current
            // position. The listener exists only from API 18, hence the version check.
            mTipsList.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
                LogUtils.d(tag, "addOnWindowFocusChangeListener $hasFocus")
                stopAnim()
                if (hasFocus) {
                    startAnim()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun refreshByBookId(bookId: String, isForceUpdate: Boolean) {
        stopAnim()
        LogUtils.d(tag, "refreshByBookId")
        ApiServices.getAcclaimApi()
                .getRotation(bookId)
                .setForceUpdate(isForceUpdate)
                .build()
                .onErrorReturnItem(BaseListBean<AcclaimTips>())
                .subscribe { it ->
                    refresh(it.list)
                }
    }

    fun refresh(urgeTips: ArrayList<AcclaimTips>) {
        LogUtils.d(tag, "refresh")
        // Hides the list and returns without touching the adapter or any pending animation.
        if (CollectionUtils.isEmpty(urgeTips)) {
            mTipsList.visibility = View.GONE
            return
        }
        mTipsList.visibility = View.VISIBLE
        adapter.setData(urgeTips)
        updateListHeight()
        // Reset together with setSelection so that the carousel counts steps from the first row.
        currentPos = 0
        mTipsList.setSelection(currentPos)
        stopAnim()
        startAnim()
    }

    fun stopAnim() {
        LogUtils.d(tag, "stopAnim")
        // Cancelling a running ObjectAnimator also fires onAnimationEnd, which posts another tick.
        // Removing the callbacks afterwards drops that tick, so this order matters.
        animator?.cancel()
        mTipsList.removeCallbacks(carouselTask)
    }

    fun startAnim() {
        LogUtils.d(tag, "startAnim")
        // Two or fewer tips already fit in the list, so no carousel runs. Otherwise the first tick
        // waits 1000 ms.
        if (adapter.count > MAX_SHOW_COUNT) {
            mTipsList.postDelayed(carouselTask, 1000)
        }
    }

    private fun updateListHeight() {
        val count = adapter.count
        val maxHeight = ViewUtils.getDimenPx(R.dimen.urge_tips_max_h)
        // For example, with maxHeight at 100 px, one tip gives 100 / 2 * 1 = 50 px, while two or
        // more tips use the full 100 px.
        if (count >= MAX_SHOW_COUNT) {
            mTipsList.layoutParams.height = maxHeight
        } else {
            mTipsList.layoutParams.height = (maxHeight.toFloat() / MAX_SHOW_COUNT * count).toInt()
        }
        mTipsList.requestLayout()
    }

    // Moves the last MAX_SHOW_COUNT tips to the front so the carousel can start over
    private fun rotateTipsData() {
        val count = adapter.count
        val urgeTips = adapter.getDataList() as ArrayList<AcclaimTips>
        val result = ArrayList<AcclaimTips>()
        // For example, [a,b,c,d,e] becomes [d,e,a,b,c], so the two rows last scrolled into view
        // are the ones shown at selection 0. This needs count >= MAX_SHOW_COUNT, which holds
        // because the loop only starts with more than two tips.
        result.addAll(urgeTips.subList(count - MAX_SHOW_COUNT, count))
        result.addAll(urgeTips.subList(0, count - MAX_SHOW_COUNT))
        adapter.setData(result)
        mTipsList.setSelection(0)
    }

}
