/*
 * Handles the load-more row under a comment: clicking it fetches the next page of that comment's
 * replies and merges them into the comment. The owning comment is found through the SectionList,
 * with the row's view type used as the position. The first page replaces the comment's replies and
 * later pages are appended. The next cursor is stored on the comment, and the section size is
 * recomputed before the adapter is notified.
 */
package com.ralrodex.cm.business.page.comment2;

import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import java.util.List;

public class ReplyListPresenter extends ListDataController<Integer> {

    private final AbsPagePresenter parentLoader;

    private String comicId;

    /**
     * Held while a load runs; a live one makes further clicks return early, so the same page is
     * not requested twice.
     */
    private LoadSingleObserver<CommentReplyListBean> subscription;

    public ReplyListPresenter(ItemRenderer view, AbsPagePresenter parentLoader) {
        super(view);
        this.parentLoader = parentLoader;
    }

    public ReplyListPresenter withComicId(String comicId) {
        this.comicId = comicId;
        return this;
    }

    @Override
    public void onItemClick() {
        // A SectionList is needed to map this row to its comment; with any other list the click
        // does nothing.
        if (!(getList() instanceof SectionList)) {
            return;
        }
        if (!RxUtils.isDisposedOrNull(subscription)) {
            return;
        }
        SectionList sectionList = (SectionList) getList();
        // getViewType serves as the position for getRowArgs, and the first entry of the result is
        // the section index whose data is the parent comment.
        int position = getViewType();
        int rowIn[] = sectionList.getRowArgs(position);
        CommentItemBean item = (CommentItemBean) sectionList.getSectionData(rowIn[0]);

        loadReplies(item);
    }

    private void loadReplies(final CommentItemBean item) {
        // The cursor is read from the comment, so each click continues where the previous page
        // ended; force refresh follows the parent loader.
        subscription = fetchReplyList(item.commentId)
                .setForceRefresh(parentLoader.isForceUpdate())
                .addParam("cursor", item.mReplyCursor)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<CommentReplyListBean>(parentLoader.getPageComposite()) {
                    @Override
                    public void onLoadSuccess(CommentReplyListBean data) {
                        List<CommentReplyItemBean> replies;
                        // On the first page, whatever replies the comment already held are
                        // replaced; later pages are appended to the existing list.
                        if (item.mIsFirstPage) {
                            //noinspection unchecked
                            item.replys  = data.gList();
                            item.mIsFirstPage = false;

                        } else {
                            //noinspection unchecked
                            replies = data.gList();
                            item.replys.addAll(replies);
                        }
                        // Storing the returned cursor on the comment is what lets the next click
                        // fetch the following page.
                        item.mReplyCursor = data.gNextCursor();

                        ((SectionList) getList()).updateSize();
                        notifyAdapterChanged();
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {

                    }
                });
    }

    /**
     * Overridable source of reply pages, scoped to the comic id set through withComicId.
     */
    protected DataSourceBuilder<CommentReplyListBean> fetchReplyList(String commentId) {
        return ApiServices.getCommentApi().replyList(comicId, commentId);
    }
}
