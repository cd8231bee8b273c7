/*
 * Drives the praise button's press feedback. A long press on an unpraised button posts an event to
 * show the popup and skips the later tap animation. Lifting or cancelling the touch hides the
 * popup, and each touch-down re-arms the animation. showPraiseAnim marks the item praised and,
 * unless a long press happened, swaps the button for animView until its end callback restores both
 * alphas.
 */
package com.ralrodex.cm.ui.details.comment

import android.view.MotionEvent
import android.view.View
import com.ralrodex.cm.ui.base.anim.BezierView
import com.teltaza.base.event.EventBusUtils

class PraiseAnimHelper(private val praiseView: View, private val animView: AnimView) {

    interface AnimListener {
        fun onAnimEnd()
    }

    interface AnimView {
        val view: View
        fun start()
        fun stop()
        fun setListener( listener : AnimListener)
    }

    // 是否显示点赞效果
    var isShowHeart = false

    var isPraised = false
    // 是否播放单击抬起动画
    private var playSingleTapAnim = true

    init {
        animView.view.visibility = View.VISIBLE
        // animView stays VISIBLE but transparent, so showing it only takes an alpha change.
        animView.view.alpha = 0f
        animView.setListener(object : AnimListener {
            override fun onAnimEnd() {
                animView.view.alpha = 0f
                praiseView.alpha = 1f
            }
        })
        // 长按显示表情弹框
        praiseView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (!isPraised) {
                    playSingleTapAnim = false
                    EventBusUtils.post(BezierView.ShowEvent(true, isShowHeart))
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false
            }
        })
        // 松开隐藏表情弹框
        praiseView.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if (!isPraised) {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> EventBusUtils.post(BezierView.ShowEvent(false, isShowHeart))

                        MotionEvent.ACTION_DOWN -> playSingleTapAnim = true
                    }
                }
                return false
            }
        })
    }

    // 单击直接显示爱心
    fun showPraiseAnim() {
        isPraised = true
        // The flag is false only after a long press since the last touch-down, and then only
        // isPraised changes.
        if (!playSingleTapAnim) return
        praiseView.alpha = 0f
        animView.view.alpha = 1f
        animView.start()
    }
}
