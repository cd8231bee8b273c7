/*
 * Fetches a feature flag from the server and keeps it in a static boolean that isFeatureOpen
 * returns. The flag reads false until the response has been received and stored.
 */
package com.ralrodex.cm.data;

import android.annotation.SuppressLint;

import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.provider.api.ApiServices;

import io.reactivex.functions.Consumer;

public class FeatureSwitch {

    private static boolean featureOpen;

    /**
     * 功能开关加载
     */
    @SuppressLint("CheckResult")
    public static void loadOpenState() {
        ApiServices.getMStarMallApi()
                .isOpen()
                .build()
                .subscribeOn(RxSchedulers.computation())
                .subscribe(new Consumer<ParamMap>() {
                    @Override
                    public void accept(ParamMap paramMap) throws Exception {
                        featureOpen = (Boolean) paramMap.get("state");
                    }
                });

    }

    public static boolean isFeatureOpen() {
        return featureOpen;
    }

}
