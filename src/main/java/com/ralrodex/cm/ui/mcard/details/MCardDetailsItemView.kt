/*
 * Binds a CardDetailBean to a two-faced card view and flips between the faces with inflated
 * animators. A view is prepared either by onCreateView, which inflates the layout, or by the
 * three-argument constructor, which takes an existing root. Both paths end in initView, which
 * wires clicks when flipping by click is enabled. showItem fills the name, count, frame level,
 * back text colour and cover, and greys the cover when the card is not owned. Clicks go through
 * onClick to startFlip and flipCard, which pick the direction from each face's current alpha;
 * showFront sets the resting state that those alpha checks rely on.
 */
package com.ralrodex.cm.ui.mcard.details

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.card.AbsCardTomeItemView
import com.ralrodex.cm.business.page.card.CardTomeItemBusiness
import com.ralrodex.framework.image.loader.ImgLoader
import com.ralrodex.framework.ui.RatioLayout
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean

/**
 * 序列卡翻转视图
 */
class MCardDetailsItemView : AbsCardTomeItemView {
    /**
     * Set by either entry path. flipCard and initAnimators read it for resources and animator
     * inflation, so they must not run before a view is created.
     */
    private lateinit var activity: Activity
    /**
     * Every view lookup in the class goes through findViewById on this root, so it must be
     * assigned before showItem, flipCard or showFront.
     */
    lateinit var mRootView: View// 根视图
        private set
    /**
     * Stays true for views built through onCreateView, because the no-argument constructor leaves
     * it unchanged. Only the three-argument constructor can turn it off; the owner must then start
     * flips by calling flipCard directly.
     */
    private var needClickFlip = true // 是否需要添加点击事件【翻转卡片】

    private lateinit var itemData: CardDetailBean
    /**
     * When true, showItem skips reloading the cover image. notifyDataChanged sets it before
     * rebinding, so that pass refreshes only text, colours and filters.
     */
    private var coverLoaded = false

    // 动画
    private lateinit var rightOutSet: Animator
    /**
     * All four are re-created by initAnimators on every flip, so listeners from an earlier flip
     * are not carried over.
     */
    private lateinit var leftInSet: Animator
    private lateinit var leftOutSet: Animator
    private lateinit var rightInSet: Animator

    var pos = 0

    /**
     * Indexed by level minus one: level 1 uses the first entry and level 4 the last. Any other
     * level falls back to white in showItem.
     */
    private val resumeTextColors = arrayOf("#ddadab", "#ffffff", "#fdeab0", "#ffd7e3")// 简介颜色, 按等级

    fun createView(activity: Activity, parent: ViewGroup): View = onCreateView(activity, parent, null)

    /**
     * Uses an already inflated root instead of inflating one. initView runs only after
     * needClickFlip is stored, so the click wiring honours the flag.
     */
    constructor(activity: Activity, rootView: View, isNeedClickFlip: Boolean) : this() {
        this.activity = activity
        this.mRootView = rootView
        this.needClickFlip = isNeedClickFlip
        initView()
    }

    constructor()

    /**
     * itemBusiness is not used here. The layout is inflated for parent through ViewUtils, and the
     * resulting root is returned.
     */
    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: CardTomeItemBusiness?): View {
        this.activity = activity
        mRootView = ViewUtils.inflateView(activity, R.layout.m_card_details_item, parent)
        initView()
        return mRootView
    }

    private fun initView() {
        if (needClickFlip) {
            mRootView.findViewById<RatioLayout>(R.id.m_card_layout).setOnClickListener(this)
            mRootView.findViewById<TextView>(R.id.card_resume_tv_back).setOnClickListener(this)
        }
        val currentTouchedView = mRootView.findViewById<ScrollView>(R.id.resume_scroll)
        currentTouchedView.overScrollMode = ScrollView.OVER_SCROLL_NEVER// 滑动不回弹
    }

    override fun showItem(itemData: CardDetailBean) {
        this.itemData = itemData
        mRootView.findViewById<TextView>(R.id.m_card_name).text = itemData.name
        mRootView.findViewById<TextView>(R.id.m_card_count).text = ViewUtils.getString(R.string.m_cart_count, itemData.count)

        val level = itemData.level
        setCardFrame(level, itemData.isSouvenirCard)

        // 更新简介
        val color = if (level > 0 && level <= resumeTextColors.size) Color.parseColor(resumeTextColors[level - 1]) else Color.WHITE
        mRootView.findViewById<TextView>(R.id.card_resume_tv_back).setTextColor(color)
        mRootView.findViewById<TextView>(R.id.card_resume_tv_back).text = itemData.resume

        // A cover load is requested only when coverLoaded is false. The placeholder drawable is
        // passed to the loader together with the URL.
        if (!coverLoaded) {
            val imgUrl = itemData.imgUrl
            ImgLoader.display(imgUrl, mRootView.findViewById<ImageView>(R.id.card_cover_img), R.drawable.default_m_card_details)
            coverLoaded = false
        }

        // 未获得时设为灰调
        if (itemData.hasGetCard()) {
            // Clearing is needed because the same view may earlier have been bound to an unowned
            // card that set the grey filter.
            mRootView.findViewById<ImageView>(R.id.card_cover_img).clearColorFilter()
        } else {
            // setScale multiplies red, green and blue by 0.3 and keeps alpha. postConcat then
            // applies zero saturation after that scaling, so the cover shows as a dark grayscale
            // image.
            val cm = ColorMatrix()
            cm.setScale(0.3f, 0.3f, 0.3f, 1.0f)
            val saturation = ColorMatrix()
            saturation.setSaturation(0.toFloat())
            cm.postConcat(saturation)
            mRootView.findViewById<ImageView>(R.id.card_cover_img).colorFilter = ColorMatrixColorFilter(cm)
        }
        // The hint text is visible exactly when the grey filter is applied.
        ViewUtils.setVisible(mRootView.findViewById<TextView>(R.id.not_get_card_text), !itemData.hasGetCard())
    }

    /**
     * The back view and the front frame backgrounds both get the same drawable level, so the
     * drawables choose their look per level. Souvenir cards are offset by 10: a level-3 souvenir
     * card gives 13, and a normal level-3 card gives 3.
     */
    private fun setCardFrame(cardLevel: Int, isSouvenirCard: Boolean) {
        var level = cardLevel
        if (isSouvenirCard)
            level += 10

        var background = mRootView.findViewById<View>(R.id.card_back_view).background
        background.level = level
        background = mRootView.findViewById<View>(R.id.card_front_frame).background
        background.level = level
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.m_card_layout, R.id.card_resume_tv_back -> {
                startFlip(v)
            }
        }
    }

    /**
     * 开启翻转卡片

     * @param clickedView
     */
    private fun startFlip(clickedView: View) {
        flipCard(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // Disabling the clicked view stops a second tap from starting another flip
                // mid-rotation; onAnimationEnd re-enables it.
                clickedView.isClickable = false
                // Both faces must be visible while they rotate, since one of them was GONE at
                // rest.
                mRootView.findViewById<View>(R.id.card_front_view).visibility = View.VISIBLE
                mRootView.findViewById<View>(R.id.card_back_view).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                clickedView.isClickable = true
                val view_front = mRootView.findViewById<View>(R.id.card_front_view)
                val view_back = mRootView.findViewById<View>(R.id.card_back_view)
                // Only a face that ended fully transparent is hidden, so the face now showing
                // stays VISIBLE and keeps receiving clicks.
                if (view_front.alpha == 0f) {
                    view_front.visibility = View.GONE
                }
                if (view_back.alpha == 0f) {
                    view_back.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 翻转卡片
     */
    fun flipCard(listener: Animator.AnimatorListener) {
        // Also callable from outside with the caller's own listener, which receives its start and
        // end callbacks through the animators built here.
        initAnimators(listener)
        // 正反面
        val frontView = mRootView.findViewById<View>(R.id.card_front_view)
        val backView = mRootView.findViewById<View>(R.id.card_back_view)
        // Camera distance is multiplied by screen density so both faces rotate with the same
        // perspective on screens of different densities.
        frontView.cameraDistance = 18000 * activity.resources.displayMetrics.density
        backView.cameraDistance = 18000 * activity.resources.displayMetrics.density
        // The direction comes from which face is opaque. If the front shows, rightOut plays on the
        // front and leftIn on the back; if the back shows, the mirrored pair plays. If neither
        // face clearly crosses 0.5 alpha, no animation starts.
        if (frontView.alpha > 0.5f && backView.alpha < 0.5f) {
            rightOutSet.setTarget(frontView)
            leftInSet.setTarget(backView)
            rightOutSet.start()
            leftInSet.start()
        } else if (backView.alpha > 0.5f && frontView.alpha < 0.5f) {
            leftOutSet.setTarget(backView)
            rightInSet.setTarget(frontView)
            leftOutSet.start()
            rightInSet.start()
        }

        // The flip event is reported on every call, even when neither branch started an animation.
        statisClipCard()
    }

    private fun initAnimators(listener: Animator.AnimatorListener) {
        rightOutSet = AnimatorInflater
                .loadAnimator(activity, R.animator.anim_out)
        leftInSet = AnimatorInflater
                .loadAnimator(activity, R.animator.anim_in)
        leftOutSet = AnimatorInflater
                .loadAnimator(activity, R.animator.anim_left_out)
        rightInSet = AnimatorInflater
                .loadAnimator(activity, R.animator.anim_right_in)
        // Only the outgoing animators forward onAnimationStart, and only the incoming ones forward
        // onAnimationEnd. The caller's listener therefore gets one start and one end per flip.
        rightOutSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                listener.onAnimationStart(animation)
                mRootView.findViewById<View>(R.id.card_front_view).visibility = View.VISIBLE
                mRootView.findViewById<View>(R.id.card_back_view).visibility = View.VISIBLE
            }
        })
        leftInSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                listener.onAnimationEnd(animation)
                val view_front = mRootView.findViewById<View>(R.id.card_front_view)
                val view_back = mRootView.findViewById<View>(R.id.card_back_view)
                if (view_front.alpha == 0f) {
                    view_front.visibility = View.GONE
                }
                if (view_back.alpha == 0f) {
                    view_back.visibility = View.GONE
                }
            }
        })
        leftOutSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                listener.onAnimationStart(animation)
                mRootView.findViewById<View>(R.id.card_front_view).visibility = View.VISIBLE
                mRootView.findViewById<View>(R.id.card_back_view).visibility = View.VISIBLE
            }
        })
        rightInSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                listener.onAnimationEnd(animation)
                val view_front = mRootView.findViewById<View>(R.id.card_front_view)
                val view_back = mRootView.findViewById<View>(R.id.card_back_view)
                if (view_front.alpha == 0f) {
                    view_front.visibility = View.GONE
                }
                if (view_back.alpha == 0f) {
                    view_back.visibility = View.GONE
                }
            }
        })
    }

    private fun statisClipCard() {
        UmengStatistics.getInstance().clipMCard("序列卡")
    }


    /**
     * 翻转视图的初始化显示

     * @param isShowFront
     */
    fun showFront(isShowFront: Boolean) {
        // Puts the faces at rest: the shown face is opaque with no rotation, and the hidden face
        // is transparent, turned 180 degrees and GONE. flipCard's alpha tests depend on exactly
        // one face being opaque, so call this before the first flip.
        val view_front = mRootView.findViewById<View>(R.id.card_front_view)
        val view_back = mRootView.findViewById<View>(R.id.card_back_view)
        if (isShowFront) {
            view_front.alpha = 1f
            view_front.rotationY = 0f
            view_front.visibility = View.VISIBLE

            view_back.alpha = 0f
            view_back.rotationY = 180f
            view_back.visibility = View.GONE
        } else {
            view_front.alpha = 0f
            view_front.rotationY = 180f
            view_front.visibility = View.GONE

            view_back.alpha = 1f
            view_back.rotationY = 0f
            view_back.visibility = View.VISIBLE
        }
    }

    fun notifyDataChanged() {
        // Rebinds the last item passed to showItem. showItem must therefore have run first, or
        // reading the lateinit itemData throws. Setting coverLoaded first makes the rebind skip
        // the cover reload.
        coverLoaded = true
        showItem(itemData)
    }
}
