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

import io.reactivex.ai;
import io.reactivex.annotations.e;

import java.util.ArrayList;

/**
 * Page data is a list in fixed order: user info, awarded identities, then the full identity list.
 */
public class IdentityPresenter extends AbsPagePresenter<ArrayList<Object>> {
    private IdentityView view;
    private boolean includeProfile;

    public IdentityPresenter(@e IdentityView view, boolean includeProfile) {
        super(view);
        this.view = view;
        this.includeProfile = includeProfile;
    }

    @Override
    @org.b.a.d
    protected ai<? extends ArrayList<Object>> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        ai<UserInfoBean> info = ApiServices.getUserApi().getInfo()
                .setForceRefresh(isRefresh).toSingle();
        // Holds an empty, non-null list and is handed to the award request below.
        IdentityListBean defaultIdentityListBean = new IdentityListBean();
        defaultIdentityListBean.list = new ArrayList<UserIdentityBean>();
        ai<IdentityListBean> awardRank =  ApiServices.getAcclaimApi().getUserHasAward()
                .setForceUpdate(isRefresh).request().c(defaultIdentityListBean);
        ai<IdentityListBean> identityList =  ApiServices.getUserApi().identityList()
                .setForceRefresh(isRefresh).toSingle();

        return ai.a(info, awardRank, identityList, new io.reactivex.c.i<UserInfoBean, IdentityListBean, IdentityListBean,
                ArrayList<Object>>() {

            @Override
            public ArrayList<Object> a(UserInfoBean userInfoBean, IdentityListBean awardlist,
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

                // Both lists go into IdentityCache, so later lookups by id can be answered without
                // a request.
                IdentityCache.cacheIdentities(awardlist.list);
                modules.add(awardlist);
                IdentityCache.cacheIdentities(identitylist.list);
                modules.add(identitylist);
                return modules;
            }
        });
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{28};
    }

    @Override
    protected void onDataLoaded(@e ArrayList<Object> data, boolean isRefresh, boolean isLoadMore) {
        view.showIdentities(data);
    }

    /**
     * On success the view gets the new id and a ProgressEvent is posted. On failure the view gets
     * -1.
     */
    @SuppressLint("CheckResult")
    public void changeIdentity(final int identityId) {
        ApiServices.getUserApi().changeIdentity(identityId)
                .a(RxSchedulers.mainThread())
                .a(new io.reactivex.c.a_2() {
                    @Override
                    public void run() throws Exception {
                        view.onIdentityChanged(identityId);
                        EventBusUtils.post(new ProgressEvent(identityId));
                    }
                }, new io.reactivex.c.g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onIdentityChanged(-1);
                    }
                });
    }

    /**
     * Tells the view whether the weekly award rank request completed (true) or failed (false).
     */
    @SuppressLint("CheckResult")
    public void getPresenter() {
        ApiServices.getAcclaimApi().getAwardOfWeekRank()
                .a(RxSchedulers.mainThread())
                .a(new io.reactivex.c.a_2() {
                    @Override
                    public void run() throws Exception {
                        view.showAwardRank(true);
                    }
                }, new io.reactivex.c.g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showAwardRank(false);
                    }
                });
    }
}
