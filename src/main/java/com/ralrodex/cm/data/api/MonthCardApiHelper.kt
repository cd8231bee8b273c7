/*
 * Loads the month-card list from the API, optionally forcing a refresh. For the "google" and
 * "huaWeiAbroad" pay channels it then fills each card's price string from the store's product
 * info. getCards collects the distinct non-empty product codes and picks a handler from
 * PhoneStatusManager's payChannel. byGoogle or byHuaWei creates a PayChannel through Injection and
 * maps the loadProductInfo result onto the cards by matching productCode. Cards are changed in
 * place. A null channel or null query Single returns the list as fetched.
 */
package com.ralrodex.cm.data.api

import android.app.Activity
import android.text.TextUtils
import com.ralrodex.cm.business.pay.PayChannels
import com.ralrodex.cm.business.recharge.channel.PayChannel
import com.teltaza.base.app.Injection
import com.teltaza.base.tools.PhoneStatusManager
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean
import io.reactivex.Single

object MonthCardApiHelper {

    private const val TAG = "MonthCardApiHelper"

    /**
     * The activity is needed only to create the pay channel. isForceUpdate is passed straight to
     * setForceRefresh.
     */
    fun getCards(activity: Activity, isForceUpdate: Boolean): Single<MonthCardListBean> {
        return Api
            .monthCard()
            .cards
            .setForceRefresh(isForceUpdate)
            .toSingle()
            .flatMap { productItemBeans: MonthCardListBean ->
                if (productItemBeans.isEmpty) {
                    return@flatMap Single.just(productItemBeans)
                }

                // Only the first card is checked: if its productCode is empty, no store lookup
                // happens even when later cards have codes.
                if (StringUtils.isEmpty(productItemBeans.list[0].productCode)) {
                    return@flatMap Single.just(productItemBeans)
                }

                // Codes are kept distinct and empty ones skipped, so "a", "", "a", "b" gives ["a",
                // "b"].
                val productNoList = ArrayList<String>()

                for (bean in productItemBeans.list) {
                    val productNo = bean.productCode
                    if (StringUtils.isEmpty(productNo)) {
                        continue
                    }
                    if (!productNoList.contains(productNo)) {
                        productNoList.add(productNo)
                    }
                }

                val c = PhoneStatusManager.getInstance()

                // Any other channel value falls through and returns the cards without store
                // prices.
                when (c.payChannel) {
                    "google" -> return@flatMap byGoogle(productItemBeans, productNoList, activity)
                    "huaWeiAbroad" -> return@flatMap byHuaWei(productItemBeans, productNoList, activity)
                }

                return@flatMap Single.just(productItemBeans)
            }
    }

    private fun byGoogle(productItemBeans: MonthCardListBean, productNoList: ArrayList<String>, activity: Activity): Single<MonthCardListBean> {
        val chId = 6
        // If channel creation yields null, the cards are returned unchanged.
        val channel = Injection.createAndInit(chId, activity) as PayChannel? ?: return Single.just(productItemBeans)
        //谷歌
        val googleSingle = channel.loadProductInfo(productNoList) ?: return Single.just(productItemBeans)
        return googleSingle.map { infoList ->
            if (CollectionUtils.isEmpty(infoList)) {
                // Unlike the HuaWei path, an empty product-info reply here replaces the whole
                // result with an empty MonthCardListBean.
                MonthCardListBean()
            } else {
                // Each card takes the priceStr of the first info entry whose productCode equals
                // its own; the break stops at that match. A card with no match keeps whatever
                // mPriceStr it had.
                for (productItemBean in productItemBeans.list) {
                    for (productInfo in infoList) {
                        if (TextUtils.equals(
                                productItemBean.productCode, productInfo.productCode
                            )
                        ) {
                            productItemBean.mPriceStr = productInfo.priceStr
                            break
                        }
                    }
                }
                productItemBeans.list
                    .filter { productInfo -> !StringUtils.isEmpty(productInfo.mPriceStr) }
                // The fetched object itself is returned, now carrying the copied prices.
                productItemBeans
            }
        }
    }

    private fun byHuaWei(productItemBeans: MonthCardListBean, productNoList: ArrayList<String>, activity: Activity): Single<MonthCardListBean> {
        // A null pay channel returns the cards without store prices, as in byGoogle.
        val payChannel = Injection.createAndInit(2, activity) as PayChannel? ?: return Single.just(
            productItemBeans
        )
        //华为
        val hwSingle = payChannel.loadProductInfo(productNoList) ?: return Single.just(productItemBeans)
        // Errors from the store query pass through this map and fail the returned Single.
        return hwSingle.map { infoList ->
            if (CollectionUtils.isEmpty(infoList)) {
                // An empty reply returns the cards as fetched and leaves abroadEnabled
                // unchanged.
                productItemBeans
            } else {
                // The first entry's currency sets the shared abroadEnabled flag: anything but
                // "CNY" turns it on, and only then are prices copied.
                PayChannels.abroadEnabled = "CNY" != infoList[0].currency
                if (!PayChannels.abroadEnabled) {
                    productItemBeans
                } else {
                    // Prices are matched the same way as in byGoogle: the first equal productCode
                    // wins.
                    for (productItemBean in productItemBeans.list) {
                        for (productInfo in infoList) {
                            if (TextUtils.equals(
                                    productItemBean.productCode, productInfo.productCode
                                )
                            ) {
                                productItemBean.mPriceStr = productInfo.priceStr
                                break
                            }
                        }
                    }
                    productItemBeans.list
                        .filter { productInfo -> !StringUtils.isEmpty(productInfo.mPriceStr) }
                    productItemBeans
                }
            }
        }
    }

}
