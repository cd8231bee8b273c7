/*
 * Drives the acclaim flow for a book: after a login check it loads the purchasable props and shows
 * them in a lazily built AcclaimView, then spends the chosen prop on the server. A successful
 * spend reports statistics and updates the prop's remaining times. It then either shows the result
 * directly or first fetches an award (card or mstar) and shows that. When the spend fails with
 * code 60002, the user's balance is read and either PayBusiness is started, whose postAwardEvent
 * retries doAcclaim after payment, or a recharge view is shown. Won cards are buffered until the
 * cards view closes, which also posts AcclaimChangedEvent. startAcclaim must run before doAcclaim
 * because it sets mBookId and mBookName.
 */
package com.ralrodex.cm.ui.details.acclaim

import android.annotation.SuppressLint
import android.app.Activity
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.read.items.acclaim.CardPlayTrigger
import com.ralrodex.cm.business.pay.PayBusiness
import com.ralrodex.cm.business.pay.PayChannels
import com.ralrodex.cm.business.pay.PayContract as PayContact
import com.ralrodex.cm.business.plugin.pay.info.AcclaimRechargeItem
import com.ralrodex.cm.business.plugin.pay.info.PayItem
import com.ralrodex.cm.text.PayTextFormatter
import com.ralrodex.cm.ui.pay.dialog.PayDialogController
import com.ralrodex.framework.utils.LoginUtils
import com.teltaza.base.event.EventBusUtils
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.LoadSingleObserver
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ToastUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean
import com.teltaza.ebk.provider.api.bean.comic.CostResult
import com.teltaza.ebk.provider.api.bean.comic.MDouBean
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimAwardBean
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimPropItem
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimResult
import io.reactivex.functions.Consumer

class AcclaimPresenter constructor(val mActivity: Activity, val mPageName: String) {
    private val TAG = "AcclaimPresenter"
    /**
     * Reading this or mBookName before startAcclaim has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBookId: String
    lateinit var mBookName: String
    /**
     * Acts as an in-flight guard: it is set while props load and cleared on success or failure, so
     * repeated taps during a load start no second request.
     */
    private var mIsAcclaimSucceed = false
    /**
     * Set once props are shown or an acclaim succeeds; onCardsViewClose only acts while it is set
     * and then clears it, so a close runs its work once per set.
     */
    private var isLock = false
    private var mPropList: List<AcclaimPropItem>? = null

    private var mPayBusiness: PayBusiness? = null
    /**
     * Cards awarded since the last close of the cards view, each with count forced to 1.
     */
    private var mAwardCards = ArrayList<CardDetailBean>()

    private var mCardPlayTrigger: CardPlayTrigger = CardPlayTrigger()

    /**
     * Lazy, so the view is only built on first use, normally when props are shown.
     */
    private val mView: AcclaimView by lazy{ AcclaimView(mActivity, this) }

    //整个点赞流程开始
    fun startAcclaim(bookId: String, bookName: String) {
        mBookId = bookId
        mBookName = bookName
        UmengStatistics.eventMethods().supportClick(mPageName, bookName)
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLogin(mActivity)
        } else {
            if (!mIsAcclaimSucceed) {
                mIsAcclaimSucceed = true
                loadUrgeProps()
            }
        }
    }

    private fun loadUrgeProps() {
        ApiServices.getAcclaimApi().getProps()
                .applySchedulers()
                .subscribe(object : LoadSingleObserver<List<AcclaimPropItem>>() {
                    override fun onLoadSuccess(propItems: List<AcclaimPropItem>) {
                        mPropList = propItems
                        mView.showProps(propItems)
                        mIsAcclaimSucceed = false
                        isLock = true
                    }

                    override fun onLoadFailed(loadError: LoadException) {
                        mIsAcclaimSucceed = false
                        onCancel()
                    }
                })
    }

    fun doAcclaim(propItem: AcclaimPropItem) {
        ApiServices.getAcclaimApi().doAcclaim(mBookId, propItem.propId, propItem.price).applySchedulers()
                .subscribe(object : LoadSingleObserver<AcclaimResult>() {
                    override fun onLoadSuccess(costResult: AcclaimResult) {
                        statisUrgeSucceed(propItem, costResult)
                        // indexOf gives -1 for a prop not in mPropList; 1 is used only when
                        // mPropList is null.
                        mView.refreshItem(propItem.img, mPropList?.indexOf(propItem) ?: 1)
                        isLock = true

                        //剩余次数更新
                        if (propItem.times > 0) {
                            // Only positive counts are decremented, so a prop at 0 stays at 0; for
                            // example 3 becomes 2.
                            propItem.times--
                            mView.refreshTimes()
                        }
                        // The award starts with only the acclaim value; hasAward decides whether
                        // card and mstar must be fetched before it is shown.
                        val award = AcclaimAward(costResult.getAcclaimVal())
                        if (costResult.hasAward()){
                            loadAward(award)
                        }
                        else{
                            mView.showAward(award)
                        }
                    }

                    override fun onLoadFailed(loadError: LoadException) {
                        // 60002: 余额不足，转去充值
                        if (loadError.errorCode == 60002) {
                            // Takes the recharge path instead of showing the failure toast.
                            startPay(propItem)
                            loadError.intercept()
                        } else {
                            ToastUtils.showToast(ViewUtils.getString(R.string.acclaim_fail))
                        }
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun loadAward(award:AcclaimAward){
        // On success the card and mstar are filled into the same award object, which is shown and
        // reported; a received card is then queued with count 1 for onCardsViewClose.
        ApiServices.getAcclaimApi().getAward(mBookId).applySchedulers()
                .subscribe(Consumer<AcclaimAwardBean> {
                    LogUtils.info(TAG,"------------award:${it}")
                    award.card = it.card
                    award.mstar = it.mstar
                    mView.showAward(award)
                    stAward(award)
                    if (award.card!=null){
                        award.card!!.count=1
                        mAwardCards.add(award.card!!)

                    }
                }, Consumer<Throwable> {
                    // No award could be fetched: the urge itself still shows, as with no award.
                    mView.showAward(award)
                })
    }


    /**
     * A card takes precedence: when one dropped, only dropCard is reported. Otherwise a positive
     * mstar, for example 5, becomes dropStr "5" for supportDropAward. With no card and mstar 0,
     * nothing is reported.
     */
    private fun stAward(award: AcclaimAward){
        var dropStr = ""
        if (award.card != null) {
            val card = award.card!!
            UmengStatistics.eventMethods().dropCard(card.name, card.level, "", mBookName)
        } else if (award.mstar > 0) {
            dropStr += "${award.mstar}"
        }
        if (!StringUtils.isEmpty(dropStr)) {
            UmengStatistics.eventMethods().supportDropAward(mPageName, mBookName, dropStr)
        }
    }



    /**
     * 点赞道具购买成功.
     */
    private fun statisUrgeSucceed(item: AcclaimPropItem?, result: CostResult) {
        // A null item skips all cost reporting.
        if (item == null) {
            return
        }
        UmengStatistics.eventMethods().remindUpdateBuyProp(mBookName, item.name)
        UmengStatistics.statisticsBuyProp("" + item.name, 1, result.price)
        UmengStatistics.statisticsBuyPropAll("" + item.name, 1, result.price)
        PayTextFormatter.reportCost(result, mBookName, "")
        UmengStatistics.eventMethods().supportBuyProp(mPageName, mBookName, item.name)
    }

    private fun startPay(propItem: AcclaimPropItem) {
        ApiServices.getUserApi().property()
                .loadOnMainThread()
                .subscribe(object : LoadSingleObserver<MDouBean>() {

                    override fun onLoadSuccess(mDouBean: MDouBean) {
                        val info = AcclaimRechargeItem(propItem, mDouBean, mBookName)
                        // When the pay channel is allowed, payment runs inline and its success
                        // retries the acclaim; otherwise a recharge view is shown and the flow
                        // ends here.
                        if (PayChannels.isChannelAllowed()) {
                            getPayBusiness().startPay(info)
                        } else {
                            mView.showRecharge(info, mPageName)
                            onCancel()
                        }

                    }

                    // A failed balance read ends the flow silently.
                    override fun onLoadFailed(loadError: LoadException) {
                    }
                })
    }

    //错误处理结束
    fun onCancel() {
    }

    /**
     * Creates the pay business once and reuses it for later recharges.
     */
    private fun getPayBusiness(): PayContact.PayView {
        if (mPayBusiness == null) {
            mPayBusiness = object : PayBusiness(null, PayDialogController(mActivity, mPageName)) {
                override fun postAwardEvent(info: PayItem, ticket: Int, dayCost: Int) {
                    super.postAwardEvent(info, ticket, dayCost)
                    //充值成功，点赞
                    doAcclaim((info as AcclaimRechargeItem).prop)
                }
            }
        }
        return mPayBusiness as PayContact.PayView
    }

    /**
     * Runs only after props were shown or an acclaim succeeded.
     */
    fun onCardsViewClose(){
        if (isLock){
            isLock = false
            EventBusUtils.post(AcclaimChangedEvent(mBookId))
            // The trigger stays paused while won cards are handed to the view; it is resumed
            // directly only when there are none.
            mCardPlayTrigger.pause()
            if (mAwardCards.isNotEmpty()){
                // A copy is passed so clearing the buffer does not empty the list the view
                // received.
                mView.refresh(ArrayList<CardDetailBean>(mAwardCards))
                mAwardCards.clear()
            } else{
                mCardPlayTrigger.resume()
            }
        }
    }

    /**
     * Resumes card playing when the view is cancelled.
     */
    fun onViewCancel() {
        mCardPlayTrigger.resume()
    }
}
