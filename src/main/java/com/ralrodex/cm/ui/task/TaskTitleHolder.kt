/*
 * Binds a task-list section header by setting its title, hiding the top divider for the first two
 * positions, and showing a refresh row only for headers whose type is 0. Each bind builds a fresh
 * one-second rotation that onClick plays on the refresh icon, so onSetData must run before a click
 * can reach that animation.
 */
package com.ralrodex.cm.ui.task

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.onClick
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.api.bean.comic.TaskTitleBean

class TaskTitleHolder : AbsItemView<TaskTitleBean>() {
    private lateinit var rotateAnimation: RotateAnimation
    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        // Positions 0 and 1 get no top divider and every later header shows it; both branches set
        // visibility explicitly because a recycled view may carry either state.
        if (position == 0 || position == 1) {
            mItemView.findViewById<View>(R.id.title_top_line).setVisible(false)
        } else {
            mItemView.findViewById<View>(R.id.title_top_line).setVisible(true)
        }
        val title: TextView = mItemView.findViewById<TextView>(R.id.title)
        title.text = itemData.mTaskTitle
        // Only type 0 headers get a visible, clickable refresh row. Other types hide it but keep
        // any listener from an earlier bind, which onClick filters out by checking visibility.
        if (itemData.type == 0) {
            mItemView.findViewById<LinearLayout>(R.id.task_refresh).setVisible(true)
            mItemView.findViewById<LinearLayout>(R.id.task_refresh).onClick(this)
        } else {
            mItemView.findViewById<LinearLayout>(R.id.task_refresh).setVisible(false)
        }
        // A full turn around the view's own centre (pivots 0.5 relative to self) that slows toward
        // the end.
        rotateAnimation = RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 1000
        rotateAnimation.setInterpolator(DecelerateInterpolator())
    }

    override fun onCreate() {
        setContentView(R.layout.task_title)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (mItemView.findViewById<LinearLayout>(R.id.task_refresh).visibility != View.VISIBLE)
            return
        // Cancelling first lets repeated taps restart the spin from 0 degrees rather than leave
        // the old run going.
        rotateAnimation.cancel()
        mItemView.findViewById<ImageView>(R.id.refresh_icon).startAnimation(rotateAnimation)
    }

}
