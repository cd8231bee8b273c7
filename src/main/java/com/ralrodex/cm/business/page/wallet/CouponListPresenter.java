/*
 * Loads the paged coupon list for a CouponView. The first page is zipped with the property balance
 * and the soon-to-expire count, while later pages fetch the list alone. Counts from the first page
 * are kept in fields and copied onto later pages in onPageDataUpdated, which also drops empty next
 * pages before they reach the view. The page reloads from cache each time it becomes visible.
 */
package com.ralrodex.cm.business.page.wallet;

import android.support.annotation.NonNull;

import com.ralrodex.cm.business.page.wallet2.CouponView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CouponCountBean;
import com.teltaza.ebk.provider.api.bean.comic.CouponListBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

import io.reactivex.Single;
import io.reactivex.functions.Function3;

import org.jetbrains.annotations.NotNull;

public class CouponListPresenter extends AbsPagePresenter<CouponListBean> {
    private CouponView view;
    private CouponCountBean couponCount;
    private final String pageSize = "10";
    private int type = 0;
    /**
     * Set by the first-page zip and reused for later pages, which carry no counts of their own.
     */
    private int mDouCount;
    private int expireSoonCount;

    public CouponListPresenter(@NonNull CouponView view, int type) {
        super(view);
        this.view = view;
        this.type = type;
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{24};
    }

    @NotNull
    @Override
    protected Single<? extends CouponListBean> getPageDataSrc(final boolean useCache, final boolean isNextPage) {
        // Next pages skip the count requests and depend on mDouCount and expireSoonCount from an
        // earlier first page.
        if (isNextPage) {
            return loadCouponList(useCache, isNextPage);
        } else {
            // Only the list request can fail this zip; the balance and expire-count requests fall
            // back to empty beans.
            return Single.zip(
                    loadCouponList(useCache, isNextPage),
                    loadExpireCount(useCache, isNextPage),
                    loadMDou(useCache, isNextPage),
                    new Function3<CouponListBean, CouponCountBean, MDouBean, CouponListBean>() {
                        @Override
                        public CouponListBean apply(CouponListBean couponListBean,
                                                CouponCountBean couponCount,
                                                MDouBean mDouBean) throws Exception {
                            mDouCount = mDouBean.mcoupons;
                            expireSoonCount = couponCount.mcoupons;

                            // total takes the property bean's mcoupons and expireSoon the
                            // expire-count bean's mcoupons; the same values were cached just
                            // above.
                            couponListBean.total = mDouBean.mcoupons;
                            couponListBean.expireSoon = couponCount.mcoupons;
                            return couponListBean;
                        }
                    }
            );
        }

    }

    @NonNull
    private Single<MDouBean> loadMDou(boolean isCache, boolean isNextPage) {
        return ApiServices.getUserApi().property()
                .setUseCache(isCache).toSingle().onErrorReturnItem(new MDouBean());
    }

    private Single<CouponCountBean> loadExpireCount(final boolean isCache, final boolean isNextPage) {
        return ApiServices.getUserApi().willExpireMcoupons()
                .setUseCache(isCache).toSingle().onErrorReturnItem(new CouponCountBean());
    }

    private Single<CouponListBean> loadCouponList(boolean useCache, boolean isNextPage) {
        // Paged by the base cursor, ten coupons per request.
        return ApiServices.getUserApi().mcouponsList()
                .setUseCache(useCache)
                .addParam("cursor", getCursor(isNextPage))
                .addParam("count", pageSize).toSingle();
    }

    @Override
    protected void onPageDataUpdated(@NonNull CouponListBean couponListBean,
                                     boolean useCache, boolean isNextPage) {
        if (couponListBean == null) {
            return;
        }

        // An empty next page returns before showCoupons, so the view keeps the items it already shows.
        if (isNextPage && CollectionUtils.isEmpty(couponListBean.gList())) {
            return;
        }

        // Later pages carry no counts; reuse the ones from the first page
        if (isNextPage) {
            couponListBean.total = mDouCount;
            couponListBean.expireSoon = expireSoonCount;
        }

        view.showCoupons(couponListBean);
    }

    @Override
    public void onPageVisibleToUser() {
        // Each time the page becomes visible it reloads with the cache allowed.
        loadPageData(true);
    }

    @Override
    public boolean isPageDataEmpty() {
        // Reports the page as non-empty whatever the list holds.
        return false;
    }

    /**
     * Empty override, so nothing loads here at creation; loading starts from onPageVisibleToUser.
     */
    @Override
    public void onPageCreated() {

    }

}
