/*
 * Loads a user's aid record and a book's level map for an AidView, each through the acclaim API
 * with an optional cache bypass. loadUserAid is gated by a ClickFilter that is reset when the
 * request succeeds or fails. loadBookLevel runs without that gate and reports failure as a null
 * map. Both deliver results on the main thread.
 */
package com.ralrodex.cm.business.page.aid;

import android.annotation.SuppressLint;

import com.ralrodex.cm.business.ErrorMessages;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserSelfAidBean;

import io.reactivex.annotations.NonNull;

public class UserAidPresenter {
    private AidView view;
    /**
     * Gates loadUserAid: while filter() returns true the call makes no request, and both result
     * callbacks call reset() so a later call can load again.
     */
    private ClickFilter loading = new ClickFilter();
    public UserAidPresenter(AidView view){
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void loadUserAid(String userId,boolean useCache){
        if(loading.filter()){
            return;
        }
        // useCache false turns on force update; the request runs on the computation scheduler and
        // its result arrives on the main thread.
        ApiServices.getAcclaimApi().getUserInfo(userId)
                .setForceUpdate(!useCache)
                .build()
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<UserSelfAidBean>() {
                    @Override
                    public void onLoadSuccess(@NonNull UserSelfAidBean userSelfAidBean) {
                        loading.reset();
                        view.showUserAid(userSelfAidBean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        // Error codes that ErrorMessages selects are intercepted before the view
                        // shows its error state.
                        if(ErrorMessages.shouldIntercept(e.getErrorCode())){
                            e.intercept();
                        }
                        loading.reset();
                        view.showError();
                    }
                });
    }


    @SuppressLint("CheckResult")
    public void loadBookLevel(String bookId,boolean useCache){
        ApiServices.getAcclaimApi().getBookLevel(bookId)
                .setForceUpdate(!useCache)
                .build()
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<ParamMap>() {
                    @Override
                    public void onLoadSuccess(ParamMap paramMap) {
                        view.showPage(paramMap);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        // Failure reaches the view as a null map, so showPage must accept null.
                        view.showPage((ParamMap)null);
                    }
                });
    }

}
