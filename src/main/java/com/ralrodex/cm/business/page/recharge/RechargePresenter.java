/*
 * Loads the recharge page. Each page load fires a separate charge-privilege request whose card
 * goes straight to the view, and zips the purchase resume with the product list into one item
 * list, resume first. Products are priced through a platform pay channel chosen by the app's
 * channel string, and depending on the path, products without platform info are dropped. The
 * channel built by attachPriceInfo is kept in productInfoService, reused across loads and stopped
 * on page destroy. Payment runs through a lazily built PayBusiness that reloads the page after an
 * award event.
 */
package com.ralrodex.cm.business.page.recharge;

import android.text.TextUtils;

import com.ralrodex.cm.business.pay.FirstPayStateMgr;
import com.ralrodex.cm.business.pay.PayBusiness;
import com.ralrodex.cm.business.pay.PayChannels;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.ralrodex.cm.business.recharge.channel.PayChannel;
import com.ralrodex.cm.business.recharge.channel.PlatformProductInfo;
import com.teltaza.base.app.Injector;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ChargeCardBean;
import com.teltaza.ebk.provider.api.bean.comic.ProductItemBean;
import com.teltaza.ebk.provider.api.bean.comic.ProductListBean;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class RechargePresenter extends AbsPagePresenter<List<Object>> implements PayContract.PayViewProvider {

    private RechargeView view;
    private String chargeId;

    /**
     * Created on the first getPayView call and reused afterwards.
     */
    private PayBusiness productLoader;
    /**
     * Set only by attachPriceInfo, reused by later loads and stopped in onPageDestroy; the channel
     * attachPriceInfoAbroad creates is not stored here.
     */
    private PayChannel productInfoService;

    public RechargePresenter(@NonNull RechargeView view, String chargeId) {
        super(view);
        this.view = view;
        this.chargeId = chargeId;
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Null when attachPriceInfo never ran or could not create a channel.
        if (productInfoService != null) {
            productInfoService.stop();
        }
    }

    @Override
    protected Single<? extends List<Object>> getPageDataSrc(boolean dataChanged, boolean noMore) {
        // Fired when the source is built, outside the returned Single, so it runs on every page
        // load whether or not the zip succeeds; its result reaches the view on its own path.
        requestChargePrivilege();
        // A failed product Single fails the whole zip; loadResume never fails because it falls
        // back to an empty ResumeBean. Example: resume R with products A and B gives [R, A, B].
        return Single.zip(loadResume(dataChanged), loadProducts(dataChanged),
                new BiFunction<ResumeBean, List<ProductItemBean>, List<Object>>() {
                    @Override
                    public List<Object> apply(@NonNull ResumeBean resume, @NonNull List<ProductItemBean> products) throws Exception {
                        ArrayList<Object> details = new ArrayList<>();
                        details.add(resume);
                        details.addAll(products);
                        return details;
                    }
                });
    }

    private void requestChargePrivilege() {
        // Always force-refreshed and observed on the main thread because the result goes to the
        // view; the observer is given the page composite.
        ApiServices.getAchievementApi().getChargePrivilege(3).setForceRefresh(true).toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<ChargeCardBean>(getPageComposite()) {
                    @Override
                    public void onLoadSuccess(ChargeCardBean chargeCardBean) {
                        if (chargeCardBean == null) {
                            return;
                        }
                        RechargePresenter.this.view.showChargeCard(chargeCardBean);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        // A failure is handed to intercept() and no card is shown.
                        e.intercept();
                    }
                });
    }

    private Single<ResumeBean> loadResume(boolean dataChanged) {
        // Requested with the current first-pay ack and always force-refreshed; any error yields an
        // empty ResumeBean, so the page still renders products.
        return ApiServices.getTradeApi().chargeResume(FirstPayStateMgr.getFirstPayAck())
                .setForceRefresh(true).toSingle()
                .onErrorReturnItem(new ResumeBean());
    }

    private Single<List<ProductItemBean>> loadProducts(boolean dataChanged) {
        Single<List<ProductItemBean>> productSingle = ApiServices.getTradeApi().getProductListV2(FirstPayStateMgr.getFirstPayAck()).setForceRefresh(dataChanged).toSingle()
                .map(new Function<ProductListBean, List<ProductItemBean>>() {
                    @Override
                    public List<ProductItemBean> apply(ProductListBean productList) throws Exception {
                        // When the server's first-pay state differs from the locally acknowledged
                        // one, the local config is reloaded; the list is returned unchanged either
                        // way.
                        if (productList.getFirstPay() != FirstPayStateMgr.getFirstPayAck()) {
                            FirstPayStateMgr.loadConfig();
                        }
                        return productList.gList();
                    }
                });
        // Pricing follows the build's channel string: one value goes through
        // attachPriceInfoAbroad, another through attachPriceInfo, and any other channel shows the
        // server products without platform prices.
        if (AppConfig2.getInstance().getChannel().equals("huaWeiAbroad")) {
            return attachPriceInfoAbroad(productSingle);
        } else if (AppConfig2.getInstance().getChannel().equals("google")) {
            return attachPriceInfo(productSingle);
        } else {
            return productSingle;
        }
    }

    private Single<List<ProductItemBean>> attachPriceInfo(Single<List<ProductItemBean>> productSingle) {
        // Reuses the stored channel across reloads; otherwise one is created through the Injector
        // with the current activity.
        final PayChannel channel = productInfoService == null ?
                (PayChannel) Injector.createAndInit(6, view.getActivity()) : productInfoService;
        // Without a channel no product can be priced, so the page gets an empty product list
        // rather than unpriced items.
        if (channel == null) {
            return Single.just((List<ProductItemBean>) new ArrayList<ProductItemBean>());
        }
        productInfoService = channel;
        return productSingle.flatMap(new Function<List<ProductItemBean>, SingleSource<? extends List<ProductItemBean>>>() {
                    @Override
                    public SingleSource<? extends List<ProductItemBean>> apply(final List<ProductItemBean> productList) throws Exception {
                        // Codes are deduplicated and empty ones skipped, keeping first-seen order:
                        // products coded a, a, empty, b request [a, b].
                        List<String> codes = new ArrayList<>();
                        for (ProductItemBean productItemBean : productList) {
                            String code = productItemBean.productCode;
                            if (!StringUtils.isEmpty(code) && !codes.contains(code)) {
                                codes.add(code);
                            }
                        }
                        Single<List<PlatformProductInfo>> infoSingle = channel.loadProductInfo(codes);
                        // A null info request empties the product list in place, so nothing is
                        // offered.
                        if (infoSingle == null) {
                            productList.clear();
                            return Single.just(productList);
                        }
                        return infoSingle.map(new Function<List<PlatformProductInfo>, List<ProductItemBean>>() {
                            @Override
                            public List<ProductItemBean> apply(List<PlatformProductInfo> productInfoList) throws Exception {
                                List<ProductItemBean> results = new ArrayList<>();
                                // With no platform info, no product is kept.
                                if (CollectionUtils.isEmpty(productInfoList)) {
                                    return results;
                                }
                                // Only products the platform reports are kept, in server order,
                                // each with the platform price string. Example: products A (code
                                // x) and B (code y) with info only for x give [A], priced from x.
                                for (ProductItemBean productItemBean : productList) {
                                    for (PlatformProductInfo productInfo : productInfoList) {
                                        if (TextUtils.equals(productItemBean.productCode, productInfo.getProductCode())) {
                                            productItemBean.mPriceStr = productInfo.getPriceStr();
                                            results.add(productItemBean);
                                            break;
                                        }
                                    }
                                }
                                return results;
                            }
                        });
                    }
                });
    }

    /**
     * Variant for the abroad channel. A fresh channel is created on each call and not kept.
     * Whenever info is missing, the server list is returned unchanged instead of emptied.
     */
    private Single<List<ProductItemBean>> attachPriceInfoAbroad(Single<List<ProductItemBean>> productSingle) {
        final PayChannel channel = (PayChannel) Injector.createAndInit(2,
                view.getActivity());
        if (channel == null) {
            return productSingle;
        }
        return productSingle
                .flatMap(new Function<List<ProductItemBean>, SingleSource<? extends List<ProductItemBean>>>() {
                    @Override
                    public SingleSource<? extends List<ProductItemBean>> apply(
                            final List<ProductItemBean> productList) throws Exception {
                        List<String> codes = new ArrayList<>();
                        for (ProductItemBean productItemBean : productList) {
                            String code = productItemBean.productCode;
                            if (!StringUtils.isEmpty(code) && !codes.contains(code)) {
                                codes.add(code);
                            }
                        }
                        Single<List<PlatformProductInfo>> infoSingle = channel.loadProductInfo(codes);
                        if (infoSingle == null) {
                            return Single.just(productList);
                        }
                        return infoSingle.map(new Function<List<PlatformProductInfo>, List<ProductItemBean>>() {
                            @Override
                            public List<ProductItemBean> apply(List<PlatformProductInfo> productInfoList)
                                    throws Exception {
                                if (CollectionUtils.isEmpty(productInfoList)) {
                                    return productList;
                                }
                                // The first info's currency sets the mode for the whole list and
                                // is published in the static PayChannels.abroadEnabled. A CNY
                                // currency turns it off and keeps the server products as they are.
                                // The flag is left untouched when the channel, the info request or
                                // the info list is missing.
                                String currency = productInfoList.get(0).getCurrency();
                                boolean availabelAbroad = !"CNY".equals(currency);
                                PayChannels.abroadEnabled = availabelAbroad;
                                if (!availabelAbroad) {
                                    return productList;
                                }
                                // Otherwise products are filtered and priced the same way as in
                                // attachPriceInfo.
                                List<ProductItemBean> results = new ArrayList<>();
                                for (ProductItemBean productItemBean : productList) {
                                    for (PlatformProductInfo productInfo : productInfoList) {
                                        if (TextUtils.equals(productItemBean.productCode, productInfo.getProductCode())) {
                                            productItemBean.mPriceStr = productInfo.getPriceStr();
                                            results.add(productItemBean);
                                            break;
                                        }
                                    }
                                }
                                return results;
                            }
                        });
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(@NonNull List<Object> allItems, boolean dataChanged, boolean noMore) {
        // The list arrives as built by getPageDataSrc, resume first.
        view.showProducts(allItems);
    }

    @Override
    public PayContract.PayView getPayView() {
        if (productLoader == null) {
            // Built once and reused; after the base award event the page reloads with a forced
            // refresh, so the resume and product data are fetched again.
            productLoader = new PayBusiness(getPageComposite(), view.getProductLoader()) {
                @Override
                protected void postAwardEvent(PayItem payItem, int statusCode, int payType) {
                    super.postAwardEvent(payItem, statusCode, payType);
                    RechargePresenter.this.loadPageData(true);
                }
            };
        }
        return productLoader;
    }

}
