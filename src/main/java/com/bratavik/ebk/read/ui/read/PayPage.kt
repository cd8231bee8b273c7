package com.bratavik.ebk.read.ui.read

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.MotionEvent

import cn.jzvd.R

import com.ralrodex.cm.business.page.read.items.buy.BuyChapterItemData
import com.ralrodex.cm.business.plugin.buy.BuyChapterContact
import com.ralrodex.cm.ui.details.BuyDialog
import com.ralrodex.framework.utils.LoginUtils
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.MDouBean
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean
import com.bratavik.ebk.read.dao.ChapterBean
import com.bratavik.ebk.read.presenter.UnlockPresenter
import com.bratavik.ebk.read.presenter.view.IPayPage

/**
 * @description: 付费页
 */
class PayPage(val activity: NovelReadActivity) : IPayPage {
    private var mTxtChapter: ChapterBean? = null
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mTotalHeight: Int = 0
    private var mNovelBuyChapterBean: BuyChapterItemData? = null
    private var mTitlePivotY: Float = 0f
    private var mCanvas: Canvas? = null
    private var hasAdBtn: Boolean = false

    private var mPresenter: UnlockPresenter = UnlockPresenter(this)

    private val mTextPaint: Paint = TextPaint()
    private val mBuyBtn = Rect()
    private val mAdBtn = Rect()

    private val checkIcon = ViewUtils.getDrawable(R.mipmap.icon_checkbox_selected)
    private val unCheckIcon = ViewUtils.getDrawable(R.mipmap.icon_checkbox)
    private val mCheckRect = Rect()

    /**
     * These are shared by every PayPage. A balance, ad quota or auto-buy choice cached on one
     * chapter is reused for the next until refreshPayPage replaces it.
     */
    companion object {
        var sMDouBean: MDouBean? = null
        var sAdBean: VideoAdBean? = null
        var mIsCheck: Boolean = true
    }

    @SuppressLint("CheckResult")
    fun update(canvas: Canvas, textSize: Int, nightMode: Boolean, txtChapter: ChapterBean, width: Int, height: Int) {
        // colors
        val titleColor = ViewUtils.getColor(if (nightMode) R.color.standard_black_third_level_color_c5
            else R.color.standard_black_first_level_color_c3)
        val priceTxtColor = ViewUtils.getColor(if (nightMode) R.color.standard_black_third_level_color_c5
            else R.color.standard_black_second_level_color_c4)

        val bgColor = ViewUtils.getColor(if (nightMode) R.color.standard_black_second_level_color_c4 else R.color.white)

        mTxtChapter = txtChapter

        // A fresh purchase bean is built on every draw. Balance and ad data are attached from the
        // statics only when the user is logged in and they are loaded.
        mNovelBuyChapterBean = BuyChapterItemData(txtChapter.price, "", txtChapter.seqNum, txtChapter.originalPrice, txtChapter.title)

        mCanvas = canvas
        mWidth = width
        mHeight = height
        mTotalHeight = ViewUtils.dp2px(420F) // 上下居中,留出上下宽度.

        drawBg(canvas, bgColor)

        val title = txtChapter.title
        drawTitle(canvas, title, titleColor)

        // When logged out, no price or balance is drawn, and a tap on this button opens login
        // instead of buying.
        if (!LoginUtils.isLoggedIn()) {
            val btnText = ViewUtils.getString(com.ralrodex.cm.R.string.novel_must_login)
            drawBuyBtn(mCanvas!!, btnText)
        } else if (sMDouBean == null) { // 加载中
             // While logged in with no cached balance, only the background and title are drawn.
             // When the load finishes, refreshPayPage fills the statics and redraws, so the next
             // update takes the branch below.
             mPresenter.loadPayInfo(txtChapter, activity.bookBean)
        } else {
            mNovelBuyChapterBean!!.mDou = sMDouBean
            mNovelBuyChapterBean!!.videoAd = sAdBean
            setPayPageData(priceTxtColor)
        }
    }

    fun reloadPayInfo() {
        mPresenter.loadPayInfo(mTxtChapter, activity.bookBean)
    }

    private fun setPayPageData(priceTxtColor: Int) {
        val buyBean = mNovelBuyChapterBean!!
        // Coupons count toward the balance together with M when checking whether the price is
        // covered.
        val total = buyBean.mDou.M + buyBean.mDou.mcoupons
        val needBean = buyBean.getPrice()
        if (total < needBean) {
            // 余额不够 显示价格
            drawPrice(mCanvas!!, needBean, buyBean.getOriginalPrice(), priceTxtColor)
            // 显示余额
            drawBalance(mCanvas!!, buyBean.mDou.M, buyBean.mDou.mcoupons, priceTxtColor)
            // 显示购买按钮
            val needText = ViewUtils.getString(com.ralrodex.cm.R.string.bean_need, needBean - total)
            drawBuyBtn(mCanvas!!, needText)

            // Ad 逻辑
            val tempAd = buyBean.videoAd
            // The ad button is shown only when an ad bean exists, fewer ads have been watched than
            // allowed (count < total), and more than limit chapters remain after this one. For
            // example, with chapterCount 100, seqNum 95 and limit 5, the 5 remaining chapters hide
            // the button.
            hasAdBtn = !(tempAd == null || tempAd.count >= tempAd.total || activity.bookBean.chapterCount - buyBean.seqNum <= tempAd.limit)
            if (hasAdBtn) {
                // 埋点：广告按钮展现
                UmengStatistics.getEventMethods().novelAdTipExposure(activity.bookName)
                drawAdBtn(mCanvas!!)
            }
            drawAutoBuy(mCanvas!!, hasAdBtn, priceTxtColor)
        }
        else {
            // 余额够了
            val unlockText = ViewUtils.getString(com.ralrodex.cm.R.string.un_lock_novel, needBean)
            drawBuyBtn(mCanvas!!, unlockText)
            drawAutoBuy(mCanvas!!, false, priceTxtColor)
        }
    }

    private fun drawBg(canvas: Canvas, bgColor: Int) {
        mTextPaint.isAntiAlias = true
        mTextPaint.color = bgColor
        // The 420dp band is centred vertically. For example, a height of 1920px with 420dp at 3x
        // (1260px) gives topY 330.
        val topY = (mHeight - mTotalHeight) / 2.toFloat()
        canvas.drawRect(0f, topY, mWidth.toFloat(), topY + mTotalHeight, mTextPaint)
    }

    private fun drawTitle(canvas: Canvas, title: String, titleColor: Int) {
        var noteTitle = title
        if (noteTitle.length > 15) {
            // A title over 15 characters keeps its first 16 characters plus "...". A 20-character
            // title becomes 16 characters and the ellipsis.
            noteTitle= noteTitle.substring(0, 16) + "..."
        }

        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = ViewUtils.dp2px(20F).toFloat()
        mTextPaint.color = titleColor
        val metrics = mTextPaint.fontMetrics
        // fontMetrics.top lies above the baseline and is negative, so this height is negative.
        val titleHeight = metrics.top - metrics.bottom
        val leftSpaceAfterTitle = mWidth - mTextPaint.measureText(noteTitle)
        mTitlePivotY = (mHeight - titleHeight) / 2 - mHeight / 4 + ViewUtils.dp2px(55F)
        canvas.drawText(noteTitle, leftSpaceAfterTitle / 2, mTitlePivotY, mTextPaint)
    }

    /**
     * 显示价格
     */
    private fun drawPrice(canvas: Canvas, price: Int, originPrice: Int, priceTxtColor: Int) {
        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = ViewUtils.dp2px(14F).toFloat()
        mTextPaint.color = priceTxtColor
        val needOrigin: Boolean = originPrice != price
        val priceHintText = ViewUtils.getString(com.ralrodex.cm.R.string.price) + "  "
        val priceHintTextWidth = mTextPaint.measureText(priceHintText)
        var priceText = ViewUtils.getString(R.string.m_bean_num, price)
        if (needOrigin) {
            priceText += "  "
        }
        val priceTextWidth = mTextPaint.measureText(priceText)
        val originPriceText = ViewUtils.getString(R.string.m_bean_num, originPrice)
        val originPriceTextWidth =
                if (needOrigin) mTextPaint.measureText(originPriceText) else 0f
        val allWidth = priceTextWidth + originPriceTextWidth + priceHintTextWidth
        val startX = (mWidth - allWidth) / 2

        // Rows are stacked below the title baseline in 15dp steps: price at 3 steps, balance at 5,
        // buy button top at 7. drawTitle must run first to set mTitlePivotY.
        val priceHintY = mTitlePivotY + ViewUtils.dp2px(15F) * 3
        // draw price hint text 价格：
        canvas.drawText(priceHintText, startX.toFloat(), priceHintY, mTextPaint)

        // draw price text
        mTextPaint.color = ViewUtils.getColor(R.color.standard_yellow_support_color_c2)
        val priceX = startX + priceHintTextWidth
        canvas.drawText(priceText, priceX, priceHintY, mTextPaint)

        if (needOrigin) {
            // draw price origin text
            mTextPaint.color = priceTxtColor
            // Assigning flags replaces the whole flag set, so this text is drawn without
            // anti-aliasing.
            mTextPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            canvas.drawText(originPriceText, priceX + priceTextWidth, priceHintY, mTextPaint)
        }
        // reset() clears the strike-through flag so later text is not crossed out. It also clears
        // anti-aliasing and text size, which is why every draw method sets them again.
        mTextPaint.reset()
    }

    /**
     * 余额
     */
    private fun drawBalance(canvas: Canvas, mbean: Int, mcoupon: Int, priceTxtColor: Int) {
        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = ViewUtils.dp2px(14F).toFloat()
        mTextPaint.color = priceTxtColor

        val hintText = ViewUtils.getString(com.ralrodex.cm.R.string.bean_left) + "  "
        val hintWidth = mTextPaint.measureText(hintText)

        val mbeanText = ViewUtils.getString(R.string.m_bean_num, mbean) + "  "
        val mbeanTextWidth = mTextPaint.measureText(mbeanText)

        val mcouponText = ViewUtils.getString(R.string.m_coupon_num, mcoupon)
        val mcouponTextWidth = mTextPaint.measureText(mcouponText)

        val allWidth = hintWidth + mbeanTextWidth + mcouponTextWidth
        val startX = (mWidth - allWidth) / 2
        val textY = mTitlePivotY + ViewUtils.dp2px(15F) * 5
        canvas.drawText(hintText, startX.toFloat(), textY, mTextPaint)
        val mbeanX = startX + hintWidth
        canvas.drawText(mbeanText, mbeanX, textY, mTextPaint)
        canvas.drawText(mcouponText, mbeanX + mbeanTextWidth, textY, mTextPaint)
    }

    /**
     * 购买按钮
     */
    private fun drawBuyBtn(canvas: Canvas, btnText: String) {
        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = ViewUtils.dp2px(16F).toFloat()
        mTextPaint.color = ViewUtils.getColor(R.color.white)
        val btnDrawable = ViewUtils.getDrawable(com.ralrodex.cm.R.drawable.pay_btn_bg_shape)
        val btnWidth = ViewUtils.dp2px(260F)
        val btnHeight = ViewUtils.dp2px(50F)
        mBuyBtn.left = (mWidth - btnWidth) / 2
        mBuyBtn.top = (mTitlePivotY + ViewUtils.dp2px(15F) * 7).toInt()
        mBuyBtn.right = mBuyBtn.left + btnWidth
        mBuyBtn.bottom = mBuyBtn.top + btnHeight
        btnDrawable.bounds = mBuyBtn
        btnDrawable.draw(canvas)
        val offsetRect = Rect()
        mTextPaint.getTextBounds(btnText, 0, btnText.length, offsetRect)
        val metrics = mTextPaint.fontMetrics
        val buyTextX = (mWidth - offsetRect.width()) / 2
        // Subtracting both metrics, with top negative, puts the baseline where the text box is
        // vertically centred in the button.
        val buyTextY = ((btnHeight - metrics.bottom - metrics.top) / 2 + mBuyBtn.top).toInt()
        canvas.drawText(btnText, buyTextX.toFloat(), buyTextY.toFloat(), mTextPaint)
    }

    private fun drawAdBtn(canvas: Canvas) {
        mTextPaint.isAntiAlias = true
        val adBtnText = ViewUtils.getString(R.string.ad_to_read)
        mTextPaint.textSize = ViewUtils.dp2px(16F).toFloat()
        mTextPaint.color = ViewUtils.getColor(R.color.white)
        val adDrawable = ViewUtils.getDrawable(com.ralrodex.cm.R.drawable.pay_btn_ad_bg_shape)
        val btnWidth = ViewUtils.dp2px(260F)
        val btnHeight = ViewUtils.dp2px(50F)
        mAdBtn.left = (mWidth - btnWidth) / 2
        mAdBtn.top = mBuyBtn.bottom + ViewUtils.dp2px(20F)
        mAdBtn.right = mAdBtn.left + btnWidth
        mAdBtn.bottom = mAdBtn.top + btnHeight
        adDrawable.bounds = mAdBtn
        adDrawable.draw(canvas)

        val adBtnTextRect = Rect()
        mTextPaint.getTextBounds(adBtnText, 0, adBtnText.length, adBtnTextRect)
        val adIconDrawable = ViewUtils.getDrawable(R.mipmap.ad_to_read_icon)

        // The icon and the text, separated by 20px, are centred together across the button.
        var adTextX = (mWidth - (adIconDrawable.intrinsicWidth + adBtnTextRect.width() + 20)) / 2
        var adIconY = (mAdBtn.height() - adIconDrawable.intrinsicHeight) / 2 + mAdBtn.top
        adIconDrawable.setBounds(adTextX, adIconY, adTextX + adIconDrawable.intrinsicWidth, adIconY + adIconDrawable.intrinsicHeight)
        adIconDrawable.draw(canvas)

        val metrics = mTextPaint.fontMetrics
        adTextX += 20 + adIconDrawable.intrinsicWidth
        val adY = ((btnHeight - metrics.bottom - metrics.top) / 2 + mAdBtn.top).toInt()
        canvas.drawText(adBtnText, adTextX.toFloat(), adY.toFloat(), mTextPaint)
    }

    private fun drawAutoBuy(canvas: Canvas, btnFromAd: Boolean, priceTxtColor: Int) {
        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = ViewUtils.dp2px(11f).toFloat()
        mTextPaint.color = priceTxtColor
        val iconDrawable: Drawable = if (mIsCheck) checkIcon else unCheckIcon
        val hintText: String = ViewUtils.getString(R.string.auto_buy_chapter_text)
        val rect = Rect()
        mTextPaint.getTextBounds(hintText, 0, hintText.length, rect)
        // The checkbox row sits under the ad button when it is drawn, otherwise under the buy
        // button.
        mCheckRect.top = (if (btnFromAd) mAdBtn else mBuyBtn).bottom + ViewUtils.dp2px(5f)
        // The icon, a 20px gap and the text are centred as one group. This rect is also the tap
        // target for toggling.
        mCheckRect.left = (mWidth - (iconDrawable.intrinsicWidth + rect.width() + 20)) / 2
        mCheckRect.right = mCheckRect.left + iconDrawable.intrinsicWidth + rect.width() + 20
        mCheckRect.bottom = mCheckRect.top + ViewUtils.dp2px(20f)
        val checkIconY: Int = (mCheckRect.height() - iconDrawable.intrinsicHeight) / 2 + mCheckRect.top
        iconDrawable.setBounds(mCheckRect.left, checkIconY, mCheckRect.left + iconDrawable.intrinsicWidth, checkIconY + iconDrawable.intrinsicHeight)
        iconDrawable.draw(canvas)
        val metrics: Paint.FontMetrics = mTextPaint.fontMetrics
        canvas.drawText(hintText, (mCheckRect.left + iconDrawable.intrinsicWidth + 20).toFloat(),
                ((mCheckRect.height() - metrics.bottom - metrics.top) / 2 + mCheckRect.top).toInt().toFloat(), mTextPaint)
    }

    override fun createBuyChapterView(): BuyChapterContact.IView {
        return BuyDialog(activity as Activity, activity.bookId)
    }

    override fun refreshPayPage(novelBuyChapterBean: BuyChapterItemData) {
        mNovelBuyChapterBean = novelBuyChapterBean
        // Caching in the statics lets later update calls draw prices without another load.
        sMDouBean = novelBuyChapterBean.mDou
        sAdBean = novelBuyChapterBean.videoAd
        activity.refreshPage()
    }

    /**
     * The balance is reloaded before opening the chapter so the next locked page shows the new
     * amounts.
     */
    override fun onBuyChapterSuccess(novelBuyChapterBean: BuyChapterItemData, isByAd: Boolean) {
        // 埋点： 解锁成功
        UmengStatistics.getEventMethods().novelUnsealSuccess(activity.bookName)
        reloadPayInfo()
        activity.openChapter(novelBuyChapterBean.seqNum)
    }

    /**
     * Hit tests use the rects from the last draw. The buy button is checked first.
     */
    fun handlePayEvent(event: MotionEvent): Boolean {
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()
        if (mBuyBtn.contains(x, y)) {
            if (LoginUtils.isLoggedIn()) { // 已经登陆了
                // 埋点：点击解锁
                UmengStatistics.getEventMethods().novelUnsealBoxClick(activity.bookName)
                // mIsCheck is passed as the auto-buy choice for later chapters.
                mPresenter.buyChapter(mNovelBuyChapterBean, activity.bookBean, mIsCheck)
            } else {
                activity.gotoLogin(mNovelBuyChapterBean!!.seqNum)
            }
            return true
        } else if (mAdBtn.contains(x, y)) {
            // 埋点： 看视频免费解锁
            UmengStatistics.getEventMethods().novelViewAdClick(activity.bookName)
            mPresenter.unlockByAd(mNovelBuyChapterBean, activity.bookBean, activity as Activity)
            return true
        } else if (mCheckRect.contains(x, y)) {
            changeSelect()
            return true
        }
        return false
    }

    private fun changeSelect() {
        // The whole page is redrawn so the checkbox icon reflects the new state.
        mIsCheck = !mIsCheck
        activity.refreshPage()
    }
}
