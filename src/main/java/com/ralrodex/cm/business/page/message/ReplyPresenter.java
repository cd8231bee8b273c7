/*
 * Loads the user's reply list page by page, and on each first-page load also fetches reply and
 * praise counts in a separate request. That count request runs outside the returned Single: it
 * reads the last counts from SpUtils, sends them, stores the new counts back and shows them. Each
 * page is shown with a header bean carrying the total reply count ahead of the replies.
 */
package com.ralrodex.cm.business.page.message;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MonthReplyBean;
import com.teltaza.ebk.provider.api.bean.comic.ReplyBean;
import com.teltaza.ebk.provider.api.bean.comic.ReplyPraiseNumBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class ReplyPresenter extends AbsPagePresenter<ReplyBean> {
    private ReplyView view;
    private final static String pageSize = "10";
    /**
     * Rebuilt on every update; holds only the total for the header row.
     */
    private MonthReplyBean monthReply;
    /**
     * Last counts received; kept so a failed stats request can show the previous values, which are
     * still null if no request has succeeded.
     */
    private ReplyPraiseNumBean praiseInfo;


    public ReplyPresenter(@NonNull ReplyView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected int[] getAttentionLabels() {
        // Returns the same single label as PrivateMsgPresenter.
        return new int[]{20};
    }

    @Override
    @NonNull
    protected Single<? extends ReplyBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        if(isLoadMore) {
            return requestReplies(isRefresh, true);
        }

        // Fire-and-forget: the page load does not wait for or fail on this request, and it runs
        // only for first-page loads.
        requestPraiseStats(isRefresh);

        return requestReplies(isRefresh, isLoadMore);
    }

    private void requestPraiseStats(boolean isRefresh) {
        //取消息通知提示数+点赞消息通知提示数
        int reply_num = SpUtils.getInt("reply_num", 0);
        int praise_num = SpUtils.getInt("praise_num", 0);
        // Sends the counts saved by the previous success (0 on first use); the response then
        // replaces them.
        ApiServices.getMessageApi().getStat(reply_num, praise_num)
                .setForceRefresh(isRefresh).toSingle()
                .observeOn(RxSchedulers.mainThread()).subscribe(new LoadSingleObserver<ReplyPraiseNumBean>(getPageComposite()) {
            @Override
            public void onLoadSuccess(@NonNull ReplyPraiseNumBean replyPraiseNumBean) {
                praiseInfo = replyPraiseNumBean;
                SpUtils.putInt("reply_num", replyPraiseNumBean.reply);
                SpUtils.putInt("praise_num", replyPraiseNumBean.praise);
                view.showPraiseNum(replyPraiseNumBean);
            }

            @Override
            public void onLoadFailed(@NonNull LoadException e) {
                // Shows the last successful counts, or null if none has arrived yet.
                view.showPraiseNum(praiseInfo);
                e.intercept();
            }
        });
    }


    private Single<ReplyBean> requestReplies(boolean isRefresh, boolean isLoadMore) {
        // No error fallback here, so a failed request reaches the base presenter's error handling;
        // pages are ten items by cursor.
        return ApiServices.getMessageApi().myReply().setForceRefresh(isRefresh).addParam("cursor", getCursor(isLoadMore))
                .addParam("count", pageSize).toSingle();
    }

    @Override
    protected void onPageDataUpdated(@NonNull ReplyBean data, boolean isLoadMore, boolean isRefresh) {
        ArrayList<Object> list = new ArrayList<>();
        // The header row always comes first, even when the reply list is empty.
        monthReply = new MonthReplyBean();
        monthReply.replyNum = data.total;//月回复数
        list.add(monthReply);
        list.addAll(data.gList());

        view.showReplies(list, data.newCount);
    }
}
