/*
 * An activity that pages through card details passed in the intent, showing a blurred copy of the
 * current card as the background and a row of action buttons that depends on whether the card is
 * owned. createPresenter builds the loader, sets the layout, reads the intent through inputData
 * and then wires the views. The loader reports back through showCards, showExchangedCard and
 * showInsufficientCoins. mData and mCurrentPosition are shared by the pager adapter, the button
 * builder and every action, and onPageChange refreshes the counter, buttons and background
 * whenever the selection moves. Card drops arrive through a main-thread @Subscribe handler, and
 * saving an image goes through the storage permission flow keyed on request code 123.
 */
package com.ralrodex.cm.ui.mcard.details

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.card.CardExchangeLoader as MCardDetailPageBusiness
import com.ralrodex.cm.business.page.card.CardExchangeView as MCardDetailPageView
import com.ralrodex.cm.business.page.share.info.ShareH5Info
import com.ralrodex.cm.data.api.WebUrls
import com.ralrodex.cm.ui.base.view.card.CardExchangeEvent
import com.ralrodex.cm.ui.base.dialog.RewardDialogs
import com.ralrodex.framework.image.loader.ImgLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.zhouwei.blurlibrary.EasyBlur
import com.teltaza.base.extensions.getString
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.activity.AbsPageActivity
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.utils.BitmapUtils
import com.teltaza.base.utils.SpUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ToastUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean
import com.teltaza.ebk.provider.api.bean.comic.card.DropACardBean
import kotlinx.android.synthetic.main.m_card_detail_activity.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AppSettingsDialog
import java.util.ArrayList

/**
 * Acts as the loader's view, so the loader's callbacks land in the overrides below, and receives
 * EasyPermissions results for the save flow.
 */
class MCardDetailActivity : AbsPageActivity(), MCardDetailPageView, EasyPermissions.PermissionCallbacks {
    /**
     * The constants are the tags handed to CardOptBtnLayout and dispatched by the when in
     * initOptBtnClick.
     */
    companion object {
        private const val BTN_BOOK_DETAILS = 1 // 查看原著
        private const val BTN_CONVERSION = 2 // 兑换M星
        private const val BTN_RESOLVE = 3 // 分解
        private const val BTN_SHARE = 4 // 分享
    }

    /**
     * Assigned first in createPresenter, before inputData calls setCards on it.
     */
    private lateinit var mPageBusiness: MCardDetailPageBusiness

    /**
     * Index into mData, taken from the intent and then updated by onPageSelected; every
     * mData[mCurrentPosition] access relies on it being in range.
     */
    private var mCurrentPosition: Int = 0

    private var mCardsAdapter: CardsAdapter? = null

    /**
     * Replaced by the intent list in inputData and later by whatever showCards receives.
     */
    private var mData: List<CardDetailBean> = ArrayList()
    /**
     * Fallback book id from the intent, with "0" normalized to "" in inputData; getBookId uses it
     * when a card has no id of its own.
     */
    private var mBookId: String = ""

    /**
     * Set in inputData and used for statistics and the book details navigation.
     */
    private lateinit var mFromViewName: String

    /**
     * Order matters: the loader must exist before inputData calls setCards, and the layout must be
     * set before initView touches the synthetic views.
     */
    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        mPageBusiness = MCardDetailPageBusiness(this)
        setContentView(R.layout.m_card_detail_activity)
        inputData()
        initView()
        // mFromViewName is only initialized inside inputData, so this call must come after it.
        UmengStatistics.getEventMethods().showCardDetailPage(mFromViewName)
        return mPageBusiness
    }

    private fun initView() {
        // All four listeners route to onClick at the end of the class.
        to_last_btn.setOnClickListener(this@MCardDetailActivity)
        to_next_btn.setOnClickListener(this@MCardDetailActivity)
        down_load_btn.setOnClickListener(this@MCardDetailActivity)
        rl_flip_card.setOnClickListener(this@MCardDetailActivity)
        toolbar_title.text = intent.getString("title", "")
        initOptBtnClick()
        initViewPager()
    }

    private fun initViewPager() {
        cards_view_page.overScrollMode = View.OVER_SCROLL_NEVER
        cards_view_page.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                // The arrow buttons only accept taps while the pager is idle, so a tap during a
                // scroll cannot compute its target from a position that is about to change.
                val canTouch = state == ViewPager.SCROLL_STATE_IDLE
                to_next_btn.isClickable = canTouch
                to_last_btn.isClickable = canTouch
            }

            override fun onPageSelected(position: Int) {
                // onPageChange reads mCurrentPosition, so it must be updated first.
                mCurrentPosition = position
                onPageChange()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    override fun initActivityConfig(activityConfig: BaseActivity.ActivityConfig) {
        super.initActivityConfig(activityConfig)
        activityConfig.fullScreen = true
        activityConfig.swipeBack = true
    }

    /**
     * 新卡掉落时, 对应的 M 卡片 count++
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardDrop(card: DropACardBean) {
        // Matches on the string form of the dropped card's id, increments every matching bean, and
        // refreshes only the current page's holder; other pages pick up the new count when they
        // are bound again.
        for (bean in mData) {
            if (bean.id == card.id.toString()) {
                bean.count++
                mCardsAdapter?.notifyCurPage()
            }
        }
    }

    /**
     * The first call creates the adapter and jumps to mCurrentPosition without animation; later
     * calls only notify the existing adapter.
     */
    override fun showCards(data: List<CardDetailBean>) {
        this.mData = data
        if (mCardsAdapter == null) {
            mCardsAdapter = CardsAdapter()
            cards_view_page.adapter = mCardsAdapter
            cards_view_page.setCurrentItem(mCurrentPosition, false)
            // Selecting index 0 when the pager is already at 0 does not trigger onPageSelected, so
            // onPageChange is called by hand here.
            if (this.mCurrentPosition == 0) {
                onPageChange()
            }
        } else {
            mCardsAdapter?.notifyDataSetChanged()
        }
        initGuide(data)
    }

    /**
     * 根据拿到的数据, 判断是否需要显示卡片翻转提示
     */
    private fun initGuide(list: List<CardDetailBean>) {
        // The "has_show_guide" flag makes the flip hint appear at most once: it shows the first
        // time the list contains any owned card, and the flag is stored at that moment.
        if (SpUtils.getBoolean("has_show_guide", false)) {
            showGuide(false)
        } else {
            for (bean in list) {
                if (bean.hasGetCard()) {
                    showGuide(true)
                    SpUtils.putBoolean("has_show_guide", true)
                    break
                }
            }
        }
    }

    private fun showGuide(show: Boolean) {
        rl_flip_card.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun onPageChange() {
        // For 3 cards at index 2, the next arrow hides, the previous arrow shows, and the counter
        // is formatted with 3 and 3.
        ViewUtils.setVisible(to_next_btn, mCurrentPosition < mData.size - 1)
        ViewUtils.setVisible(to_last_btn, mCurrentPosition > 0)
        detail_index_tv.text = ViewUtils.getString(R.string.m_card_pager_pos, mCurrentPosition + 1, mData.size)
        updateOptBtn()
        updateBgImg()
    }

    private fun updateBgImg() {
        // Shows the default card drawable until the image loads; only a successful load replaces
        // the background, blurred with radius 10.
        ImgLoader.displayResource(mData[mCurrentPosition].imgUrl, R.drawable.default_m_card, object : com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {

            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {

            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                if (loadedImage is Bitmap) {
                    blurBackground(loadedImage)
                }
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {

            }

            private fun blurBackground(bitmap: Bitmap) {
                val blurBmp = EasyBlur.with(this@MCardDetailActivity)
                        .bitmap(bitmap)
                        .radius(10)
                        .policy(EasyBlur.BlurPolicy.FAST_BLUR).blur()
                card_bg_img.setImageBitmap(blurBmp)
            }
        })
    }

    /**
     * 更新功能按钮(下载,书籍详情等)
     */
    private fun updateOptBtn() {
        // Installs the click listener if it is missing, which is a no-op after the first call.
        initOptBtnClick()
        // Owned cards get resolve (when resolveMstar > 0), book details (when a book id resolves)
        // and share. Unowned cards get book details and exchange (when exchangeMstar > 0). For
        // example, an owned card with resolveMstar 0 and no book id shows only share.
        ViewUtils.setVisible(down_load_btn, mData.isNotEmpty() && mData[mCurrentPosition].hasGetCard())
        val bean = mData[mCurrentPosition]
        val hasGetCard = bean.hasGetCard()
        val list = ArrayList<CardOptBtnLayout.OptBtnData>()
        if (hasGetCard) {
            // 如果有分解数据, 则显示分解
            if (bean.resolveMstar > 0) {
                list.add(CardOptBtnLayout.OptBtnData(BTN_RESOLVE, R.string.m_card_resolve))
            }
            // 如果有书籍, 则显示 查看原著
            if (!StringUtils.isEmpty(getBookId())) {
                list.add(CardOptBtnLayout.OptBtnData(BTN_BOOK_DETAILS, R.string.m_card_show_book))
            }
            // 显示分享
            list.add(CardOptBtnLayout.OptBtnData(BTN_SHARE, R.string.m_card_share))

        } else {
            // 如果有书籍, 则显示 查看原著
            if (!StringUtils.isEmpty(getBookId())) {
                list.add(CardOptBtnLayout.OptBtnData(BTN_BOOK_DETAILS, R.string.m_card_show_book))
            }
            // 如果有兑换数据, 则显示兑换
            if (bean.exchangeMstar > 0) {
                list.add(CardOptBtnLayout.OptBtnData(BTN_CONVERSION, R.string.m_card_conversion))
            }
        }
        card_opt_btn_layout.setBtnData(list)
    }

    /**
     * Returns "" for an empty list. Otherwise it returns the card's bookId, or the intent's
     * mBookId when the card's id is empty or "0"; mBookId may itself be "".
     */
    private fun getBookId(): String {
        if (mData.isEmpty()) {
            return ""
        }
        val bookId = mData[mCurrentPosition].bookId
        if (StringUtils.isEmpty(bookId) || bookId == "0") {
            return this.mBookId // 卡片没有书籍id时, 用传进来的
        }
        return bookId
    }

    /**
     * 显示分解卡
     */
    private fun showResolveCard() {
        // After the dialog closes it refreshes the current page and rebuilds the buttons only if
        // the bean no longer reports an owned card.
        val bean = mData[mCurrentPosition]
        RewardDialogs.showDialog(this, ResolveDialogView(bean)).setOnDismissListener(DialogInterface.OnDismissListener {
            mCardsAdapter?.notifyCurPage()
            if (!bean.hasGetCard()) {
                updateOptBtn()
            }
        })
    }

    private fun toShare() {
        // Only owned, online cards are shared; both the link and the image come from the bean.
        val bean = mData[mCurrentPosition] ?: return
        if (!bean.hasGetCard()) {
            return
        }
        if (bean.isOffLine) {
            return
        }
        val title = ViewUtils.getString(R.string.card_share_title, bean.name)
        val content = ViewUtils.getString(R.string.card_share_msg)
        val info = ShareH5Info(WebUrls.getCardShareUrl(bean.id), title, content, bean.imgUrl)

        info.url = WebUrls.getCardShareUrl(bean.id)
        info.imgUrl = bean.imgUrl
        // Tags the share with this page's name.
        info.viewName = pageName

        ActivityNavigator.openShare(this, info)
    }

    /**
     * Each page's root view carries its MCardDetailsItemView in its tag, and that root view is
     * also the key object returned to the pager.
     */
    inner class CardsAdapter : PagerAdapter() {

        private var mCurViewHolder: MCardDetailsItemView? = null

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = MCardDetailsItemView()
            holder.createView(this@MCardDetailActivity, container).tag = holder
            container.addView(holder.mRootView)
            holder.showItem(mData[position])
            return holder.mRootView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (`object` is View) {
                container.removeView(`object`)
            }
        }

        /**
         * Called by the pager for the current page. When the holder changes, the previous one is
         * flipped back to its front and the new one is re-bound with current data.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            if (`object` is View && `object`.tag is MCardDetailsItemView) {
                val holder = `object`.tag as MCardDetailsItemView
                if (holder != mCurViewHolder) {
                    mCurViewHolder?.showFront(true)
                    mCurViewHolder = holder
                    holder.showItem(mData[position])
                }
            }
        }

        /**
         * 通知数据刷新
         */
        fun notifyCurPage() {
            // Only the primary page's holder is refreshed.
            mCurViewHolder?.notifyDataChanged()
        }

        /**
         * Reads mData directly, so after showCards replaces the list, notifyDataSetChanged
         * reflects the new size.
         */
        override fun getCount(): Int = mData.size
    }

    /**
     * The guard keeps the listener from being recreated even though updateOptBtn calls this method
     * on every page change.
     */
    private fun initOptBtnClick() {
        if (card_opt_btn_layout.mOnBtnClickListener != null) {
            return
        }
        card_opt_btn_layout.mOnBtnClickListener = object : CardOptBtnLayout.OnBtnClickListener {
            override fun onBtnClick(tag: Int) {
                when (tag) {
                    BTN_CONVERSION -> showExchangeCard()
                    BTN_BOOK_DETAILS -> gotoBookDetails()
                    BTN_RESOLVE -> showResolveCard()
                    BTN_SHARE -> toShare()
                }
            }
        }
    }

    /**
     * 弹出兑换对话框, 点击后兑换卡片
     */
    private fun showExchangeCard() {
        // Confirming the dialog asks the loader to exchange this bean. The result comes back
        // through showExchangedCard or showInsufficientCoins.
        val bean = mData[mCurrentPosition]
        RewardDialogs.showDialog(this, ExchangeDialogView(bean.exchangeMstar,
                View.OnClickListener {
                    mPageBusiness.exchangeCard(bean)
                })
        )
    }

    override fun showInsufficientCoins() {
        // M星不足, 兑换失败
        RewardDialogs.showDialog(this, ExchangeFailDialogView(this.pageName))
    }

    /**
     * Request code 123 matches the one used in showNoPermissionDialog, so EasyPermissions
     * re-invokes this method once the permission is granted.
     */
    @AfterPermissionGranted(123)
    fun downLoad() {
        // Returns early for unowned or offline cards. The save statistic is recorded before the
        // empty-URL check.
        val bean = mData[mCurrentPosition]
        if (!bean.hasGetCard()) {
            return
        }
        // 离线卡片不能保存
        if (bean.isOffLine) {
            return
        }
        UmengStatistics.getEventMethods().saveCard(bean.name)
        val imgUrl = bean.imgUrl
        if (StringUtils.isEmpty(imgUrl)) {
            return
        }
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            BitmapUtils.saveImageToAlbum(this, imgUrl, ViewUtils.getString(R.string.save_succeed), ViewUtils.getString(R.string.save_failed))
        } else {
            showNoPermissionDialog()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    protected fun showNoPermissionDialog() {
        EasyPermissions.requestPermissions(this, getString(R.string.rationale_ask), 123, "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Acts only when a permission is permanently denied: it opens the app settings dialog with
        // request code 125, and cancelling shows a denial toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setPositiveButton(getString(R.string.permission_sure))
                    .setNegativeButton(getString(R.string.permission_cancel), DialogInterface.OnClickListener { dialog, which -> ToastUtils.showToast(getString(R.string.permission_denied)) })
                    .setRequestCode(125)
                    .build().show()
        }
    }

    /**
     * 跳转到书籍详情
     */
    private fun gotoBookDetails() {
        UmengStatistics.getEventMethods().showCardBookPage(mFromViewName)
        ActivityNavigator.openBookDetails(this, getBookId(), "", mFromViewName)
    }

    /**
     * Sets the count to 1 on both the returned card and the current bean so the page and buttons
     * switch to the owned state. It also clears "my_card_last_load_time" from preferences and
     * records two statistics events.
     */
    override fun showExchangedCard(card: CardDetailBean) {
        card.count = 1
        mData[mCurrentPosition].count = 1
        mCardsAdapter?.notifyCurPage()
        updateOptBtn()
        RewardDialogs.showDialog(this, CardExchangeEvent(card))
        SpUtils.remove("my_card_last_load_time")
        UmengStatistics.getEventMethods().exchangeCard(card.name)
        UmengStatistics.getEventMethods().dropCard(card.name, card.level, "M星兑换", card.bookName)
    }

    /**
     * 从传进来的数据中拿数据，
     */
    private fun inputData() {
        // The list, start index, book id and source view name all come from intent extras.
        mData = intent.getSerializableExtra("book_card_detail_list") as ArrayList<CardDetailBean>
        mCurrentPosition = intent.getIntExtra("book_card_detail_index", 0)
        mBookId = intent.getString("bookId", "")
        mBookId = if (mBookId == "0") "" else mBookId//没有bookId时
        mFromViewName = intent.getString("view_name", "")
        // When the source view name contains the collection string, every bean's resolveMstar is
        // zeroed, so the resolve button never appears.
        if (mFromViewName.contains(ViewUtils.getString(R.string.m_card_collection))) {
            for (bean in mData) {
                bean.resolveMstar = 0
            }
        }
        // The loader receives the same list instance that the pager displays.
        mPageBusiness.setCards(mData)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.down_load_btn -> downLoad()
            // The arrows are shown only when a neighbor exists (see onPageChange) and accept taps
            // only while the pager is idle.
            R.id.to_last_btn -> cards_view_page.setCurrentItem(mCurrentPosition - 1, true)
            R.id.to_next_btn -> cards_view_page.setCurrentItem(mCurrentPosition + 1, true)
            // Tapping the flip hint dismisses it.
            R.id.rl_flip_card -> rl_flip_card.visibility = View.GONE
        }

    }

    /**
     * Used as the share viewName and passed to the exchange failure dialog.
     */
    override fun getPageName(): String {
        return "m卡详情"
    }
}
