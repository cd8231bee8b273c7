/*
 * Lets the user pick how many copies of a card to resolve, sends that count to the card API, and
 * on success plays a spin-and-shrink animation before opening the reward dialog. The seek bar
 * holds the chosen amount: the plus and minus buttons only move its progress, and its listener
 * feeds updateCount, which keeps count and both labels in step. When the animation ends, the
 * dialog closes, the resolved copies are subtracted from the shared CardDetailBean, and the reward
 * dialog opens.
 */
package com.ralrodex.cm.ui.mcard.details

import android.app.Activity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.base.award.CardAnimParams
import com.ralrodex.cm.ui.base.award.holder.DialogAction
import com.ralrodex.cm.ui.base.dialog.RewardDialogs
import com.teltaza.base.data.base.ParamMap
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.LoadSingleObserver
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.utils.ToastUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.holder.AbsDialogViewHolder
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean

class ResolveDialogView(val mCard: CardDetailBean) : AbsDialogViewHolder() {

    /**
     * Both are set in createContentView, which must run before any other method touches them.
     */
    private lateinit var rootView: View
    private lateinit var activity: Activity

    /**
     * Number of copies currently chosen; updateCount never stores a value below 1.
     */
    private var count: Int = 1

    override fun createContentView(activity: Activity): View {
        this@ResolveDialogView.activity = activity
        rootView = ViewUtils.inflateView(activity, R.layout.m_card_resolve_dialog, null)
        // The holder itself handles these four clicks in onClick.
        rootView.findViewById<TextView>(R.id.resolve_card).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.add_btn).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.reduce_btn).setOnClickListener(this)

        // Preselects one fewer than owned, but never below 1: owning 5 starts at 4, and owning 1
        // starts at 1.
        count = Math.max(mCard.count - 1, 1)
        rootView.findViewById<SeekBar>(R.id.seek_bar).max = mCard.count
        rootView.findViewById<SeekBar>(R.id.seek_bar).progress = count
        rootView.findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateCount(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                updateCount(seekBar.progress)
            }
        })

        // Progress was set before the listener was attached, so the labels are filled here
        // explicitly.
        updateCount(count)
        return rootView
    }

    private fun updateCount(progress: Int) {
        // 至少分解1张
        if (progress < 1) {
            rootView.findViewById<SeekBar>(R.id.seek_bar).progress = 1
            return
        }
        count = progress
        rootView.findViewById<TextView>(R.id.m_card_select_count).text = ViewUtils.getString(R.string.m_cart_resolve_count, progress)
        // The total reward is copies times the per-card resolveMstar; for example, 4 copies at 3
        // each shows 12.
        rootView.findViewById<TextView>(R.id.m_xin_count).text = ViewUtils.getString(R.string.m_xin, progress * mCard.resolveMstar)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.add_btn -> {
                // The buttons only move the seek bar within 1..max. count itself changes when the
                // listener calls updateCount.
                if (count < rootView.findViewById<SeekBar>(R.id.seek_bar).max) {
                    rootView.findViewById<SeekBar>(R.id.seek_bar).progress = count + 1
                }
            }
            R.id.reduce_btn -> {
                if (count > 1) {
                    rootView.findViewById<SeekBar>(R.id.seek_bar).progress = count - 1
                }
            }
            R.id.resolve_card -> resolveCard()
            R.id.cancel -> cancelDialog()
        }
    }

    private fun resolveCard() {
        ApiServices.getMCardApi().resolve(mCard.id, count)
                .toSingle().observeOn(RxSchedulers.computation()).subscribe(object : LoadSingleObserver<ParamMap>() {
                    override fun onLoadSuccess(t: ParamMap) {
                        activity.runOnUiThread {
                            // Cancelling is turned off once the server has accepted the resolve,
                            // before the animation starts.
                            setCancelable(false)
                            // The server's mstar value is passed on to the reward dialog that
                            // opens when the animation ends.
                            showAnim(t.getInt("mstar"))

                            UmengStatistics.getEventMethods().resolveCard(mCard.name)
                        }
                    }

                    override fun onLoadFailed(loadError: LoadException) {
                        activity.runOnUiThread {
                            ToastUtils.show(R.string.resolve_fail)
                        }
                    }

                })
    }

    private fun showAnim(mstar: Int) {
        rootView.findViewById<RelativeLayout>(R.id.count_select_layout).visibility = View.GONE
        rootView.findViewById<RelativeLayout>(R.id.card_anim_layout).visibility = View.VISIBLE
        val cardLayout = rootView.findViewById<View>(R.id.card_layout)

        MCardDetailsItemView(activity, cardLayout, false).showItem(mCard)

        // The card makes two full turns while shrinking from full size to nothing around its
        // center, both under the set's shared 1000 ms accelerating timing. fillAfter keeps the
        // card at zero size once the animation ends.
        val rotateAnimation = RotateAnimation(0f, 720f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(rotateAnimation)
        animationSet.addAnimation(scaleAnimation)
        animationSet.interpolator = AccelerateInterpolator()
        animationSet.fillAfter = true
        animationSet.duration = 1000
        animationSet.setAnimationListener(object :Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                dismissDialog()

                // 扣除已分解的卡片数量
                mCard.count -= count

                RewardDialogs.showDialog(activity, DialogAction(CardAnimParams(mstar, mCard.imgUrl)))
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })

        cardLayout.startAnimation(animationSet)
    }
}
