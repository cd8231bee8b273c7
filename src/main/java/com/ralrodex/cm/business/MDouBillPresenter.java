/*
 * Loads the bill list for the filter in billId and copies the M value from the user's property
 * request onto it before the result is delivered. Both requests load in the background and are
 * zipped, so the result waits for both and a failure in either fails the load. A banned result
 * code on the bill request also closes the bound activity.
 */
package com.ralrodex.cm.business;

import android.app.Activity;

import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.loader.DataLoader;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.utils.ErrorConverter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class MDouBillPresenter extends BaseDataLoader {
    /**
     * Filter ids passed to getBill; the constructor's argument replaces the TYPE_ALL default.
     */
    public static final String TYPE_ALL = "0";
    public static final String TYPE_INCOME = "1";
    public static final String TYPE_EXPENSE = "2";
    private String billId = TYPE_ALL;
    private Activity activity;

    public MDouBillPresenter(Activity activity, String billId) {
        this.activity = activity;
        this.billId = billId;
    }

    @Override
    protected DataLoader createRequest() {
        return new DataLoader<>(
                new DataLoader.Source<MDouBillBean>() {
                    @Override
                    public Single<MDouBillBean> apply(@NonNull Boolean refresh, @NonNull Map<String, String> params) {
                        // Force refresh and the loader's params apply only to the bill request;
                        // the property request is loaded without them.
                        return ApiServices.getTradeApi().getBill(billId)
                                .setForceRefresh(refresh)
                                .addParams(params)
                                .loadOnBackground()
                                .doOnError(new Consumer() {
                                    @Override
                                    public void accept(@NonNull Object o) throws Exception {
                                        handleError((Throwable) o);
                                    }

                                    // The error is only observed, not consumed, so after a banned
                                    // code finishes the activity the load still fails.
                                    public void handleError(@NonNull Throwable throwable) throws Exception {
                                        if (ResultCodes.isBannedCode(ErrorConverter.convert(throwable).getErrorCode())) {
                                            activity.finish();
                                        }
                                    }
                                })
                                .zipWith(ApiServices.getUserApi().property().loadOnBackground(), new BiFunction<MDouBillBean, MDouBean, MDouBillBean>() {
                                    @Override
                                    public MDouBillBean apply(@NonNull MDouBillBean mDouBillBean, @NonNull MDouBean mDouBean) throws Exception {
                                        return mergeBalance(mDouBillBean, mDouBean);
                                    }

                                    // Copies M onto the bill bean and returns that same instance
                                    // as the zipped result.
                                    public MDouBillBean mergeBalance(
                                            @NonNull MDouBillBean mDouBillBean, @NonNull MDouBean mDouBean) throws Exception {
                                        mDouBillBean.M = mDouBean.M;
                                        return mDouBillBean;
                                    }
                                });
                    }
                });
    }
}
