/*
 * Loads a paged private-message list and, on first-page loads, also loads system notifications,
 * then gives the view one list with the notifications first. Both requests fall back to empty
 * beans on failure, so a failed request never fails the page on its own. The last system result
 * and its new count are kept in fields and reused by isPageDataEmpty and onPageDataUpdated.
 * Private messages of types 2, 3 and 4 are replaced in place by typed subclass copies before the
 * page data reaches the base presenter.
 */
package com.ralrodex.cm.business.page.message;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.PriBindMsgDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.PriFriendMsgDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.PriMonthCardBean;
import com.teltaza.ebk.provider.api.bean.comic.PriMsgDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.PriMsgListBean;
import com.teltaza.ebk.provider.api.bean.comic.PushSysBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class PrivateMsgPresenter extends AbsPagePresenter<PriMsgListBean> {

    private MsgListView view;
    /**
     * New system-notification count from the last first-page load; it stays 0 until that load
     * completes and is kept across load-more calls.
     */
    private int newCount = 0;
    /**
     * Null until the first non-load-more load completes; load-more calls never reset it, so the
     * same notifications are prepended on every update.
     */
    private PushSysBean sysNotify;
    private final static String pageSize = "10";

    public PrivateMsgPresenter(@NonNull MsgListView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected int[] getAttentionLabels() {
        // Returns the same single label as ReplyPresenter.
        return new int[]{20};
    }

    @Override
    public boolean isPageDataEmpty() {
        // 有系统通知时页面不为空
        if (sysNotify == null) {
            // With no system result yet, emptiness depends only on the private-message page.
            return super.isPageDataEmpty();
        }

        if (CollectionUtils.isEmpty(sysNotify.gList())) {
            return super.isPageDataEmpty();
        }

        return false;
    }

    @Override
    @NonNull
    protected Single<? extends PriMsgListBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        // 加载私信列表
        // 只有加载第一页时，才去加载系统通知
        if (isLoadMore) {
            // Load-more requests only fetch the next private page; the system fields keep their
            // values from the last first-page load.
            return requestPrivateMessages(isRefresh, true);
        }

        // Both requests swallow errors, so the zip emits once both respond. The system bean, or
        // its empty fallback, is stored here as a side effect, and only the private list is
        // returned as page data.
        return Single.zip(requestSysNotify(isRefresh), requestPrivateMessages(isRefresh, isLoadMore),  new BiFunction<PushSysBean, PriMsgListBean, PriMsgListBean>() {
                @Override
                public PriMsgListBean apply(@NonNull PushSysBean sysBean, @NonNull PriMsgListBean msgListBean) throws Exception {
                    sysNotify = sysBean;
                    newCount = sysBean.newCount;
                    return msgListBean;
                }
            });
    }

    /**
     * A failure yields a new PushSysBean, so newCount and the stored list come from that default
     * bean instead of failing the zip.
     */
    private Single<PushSysBean> requestSysNotify(boolean refresh) {
        return ApiServices.getMessageApi().sysNotify().setForceRefresh(refresh)
                .toSingle().onErrorReturnItem(new PushSysBean());
    }

    private Single<PriMsgListBean> requestPrivateMessages(boolean isRefresh, boolean isLoadMore) {
        // Pages by the base cursor with ten items per request; a failed request becomes an empty
        // PriMsgListBean.
        return ApiServices.getMessageApi().privateMessage().setForceRefresh(isRefresh)
                .addParam("cursor", getCursor(isLoadMore)).addParam("count", pageSize)
                .toSingle().onErrorReturnItem(new PriMsgListBean())
                .map(new Function<PriMsgListBean, PriMsgListBean>() {
                    @Override
                    public PriMsgListBean apply(@NonNull PriMsgListBean priMsgListBean) throws Exception {
                        //根据不同的type取子类，并转换
                        ArrayList<PriMsgDetailBean> list = priMsgListBean.gList();
                        // Replacing an element with set at the same index keeps order and size;
                        // for example [type 1, type 2] becomes [type 1, bind copy], and other
                        // types stay unchanged.
                        for(PriMsgDetailBean detail : list) {
                            int type = detail.type;
                            if(2 == type) {//绑定
                                PriBindMsgDetailBean bind = new PriBindMsgDetailBean();
                                bind.copy(detail);
                                list.set(list.indexOf(detail), bind);
                            } else if(3 == type) {//好友
                                PriFriendMsgDetailBean bind = new PriFriendMsgDetailBean();
                                bind.copy(detail);
                                list.set(list.indexOf(detail), bind);
                            } else if(4 == type) {//月卡
                                PriMonthCardBean card = new PriMonthCardBean();
                                card.copy(detail);
                                list.set(list.indexOf(detail), card);
                            }
                        }

                        return priMsgListBean;
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(@NonNull PriMsgListBean data, boolean isLoadMore, boolean isRefresh) {
        // Builds one mixed list: system notifications first, then the private messages, skipping
        // whichever is empty.
        ArrayList< Object> list = new ArrayList<>();
        if(sysNotify != null && !CollectionUtils.isEmpty(sysNotify.gList())) {
            list.addAll(sysNotify.gList());
        }
        if(data != null && !CollectionUtils.isEmpty(data.gList())) {
            list.addAll(data.gList());
        }
        // The system count comes from the stored field, the private count from this page's bean.
        view.showList(list, newCount, data.newCount);
    }
}
