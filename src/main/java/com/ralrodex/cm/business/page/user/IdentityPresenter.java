/*
 * Builds the identity page from three requests (user info, awarded identities and identity list),
 * merges duplicate awarded identities, caches both lists in IdentityCache and gives the view one
 * ordered list. Failures of the info or identity-list request fail the whole load, while the award
 * request falls back to an empty list. It also offers a switch-identity action that reports the
 * new id or -1 and posts a ProgressEvent, plus a separate award-rank check that reports true or
 * false to the view.
 */
package com.ralrodex.cm.business.page.user;

import android.annotation.SuppressLint;

import com.ralrodex.cm.event.ProgressEvent;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class IdentityPresenter extends AbsPagePresenter<ArrayList<Object>> {
    private IdentityView view;
    private boolean includeProfile;

    public IdentityPresenter(@NonNull IdentityView view, boolean includeProfile) {
        super(view);
        this.view = view;
        this.includeProfile = includeProfile;
    }

    @Override
    @NotNull
    protected Single<? extends ArrayList<Object>> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        Single<UserInfoBean> info = ApiServices.getUserApi().getInfo()
                .setForceRefresh(isRefresh).toSingle();
        // Empty fallback so a failed award request still lets the zip emit, with no awarded
        // identities.
        IdentityListBean defaultIdentityListBean = new IdentityListBean();
        defaultIdentityListBean.list = new ArrayList<UserIdentityBean>();
        Single<IdentityListBean> awardRank =  ApiServices.getAcclaimApi().getUserHasAward()
                .setForceUpdate(isRefresh).request().onErrorReturnItem(defaultIdentityListBean);
        Single<IdentityListBean> identityList =  ApiServices.getUserApi().identityList()
                .setForceRefresh(isRefresh).toSingle();

        return Single.zip(info, awardRank, identityList, new Function3<UserInfoBean, IdentityListBean, IdentityListBean,
                ArrayList<Object>>() {

            @Override
            public ArrayList<Object> apply(UserInfoBean userInfoBean, IdentityListBean awardlist,
                                       IdentityListBean identitylist) throws Exception {
                ArrayList<Object> modules = new ArrayList<>();
                modules.add(userInfoBean);

                // 合并相同身份，保留最早的开始时间和最晚的结束时间
                for (int i = 0; i < awardlist.list.size() - 1; i++) {
                    for (int j = awardlist.list.size() - 1; j > i; j--) {
                        UserIdentityBean currItem = awardlist.list.get(i);
                        UserIdentityBean item = awardlist.list.get(j);
                        if (item.identityId == currItem.identityId) {
                            awardlist.list.remove(j);
                            if (item.startTime < currItem.startTime) {
                                currItem.startTime = item.startTime;
                            }
                            if (item.endTime > currItem.endTime) {
                                currItem.endTime = item.endTime;
                            }
                        }
                    }
                }

                // Caches the merged awarded beans, so they carry the widened times.
                IdentityCache.cacheIdentities(awardlist.list);
                modules.add(awardlist);
                IdentityCache.cacheIdentities(identitylist.list);
                modules.add(identitylist);
                // The view reads by position: index 0 user info, 1 awarded identities, 2 identity
                // list.
                return modules;
            }
        });
    }

    @Override
    protected int[] getAttentionLabels() {
        // Single label 28 for this page.
        return new int[]{28};
    }

    @Override
    protected void onPageDataUpdated(@NonNull ArrayList<Object> data, boolean isRefresh, boolean isLoadMore) {
        view.showIdentities(data);
    }

    @SuppressLint("CheckResult")
    public void changeIdentity(final int identityId) {
        ApiServices.getUserApi().changeIdentity(identityId)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Reports success first, then posts the chosen id on the event bus.
                        view.onIdentityChanged(identityId);
                        EventBusUtils.post(new ProgressEvent(identityId));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // -1 tells the view the change failed.
                        view.onIdentityChanged(-1);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getPresenter() {
        // Only completion or error is used: completion means true, any error means false.
        ApiServices.getAcclaimApi().getAwardOfWeekRank()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.showAwardRank(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showAwardRank(false);
                    }
                });
    }
}
