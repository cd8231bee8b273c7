/*
 * Shows a book's comment page. Once a BookDetailsBean arrives, it loads revealed and hot comments
 * together, then pages further hot comments with a cursor. Revealed comments are kept in
 * revealComments and hot ones in hotComments, and every update rebuilds one display list of book,
 * revealed and hot comments. A lazily built BookCommentBusiness posts new comments, which go to
 * the head of the hot list. stopLoading supplies click and praise controllers for rendered
 * comments.
 */
package com.ralrodex.cm.business.page.comment;

import com.ralrodex.cm.business.comment.BookCommentBusiness;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.data.R;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class CommentListPresenter extends AbsPagePresenter<BookCommentListBean>
        implements EditSubmitContact.BusinessSupplier {
    private CommentListView view;
    private BookDetailsBean book;
    private String bookId;
    private BookCommentBusiness adapter;

    /**
     * Set only by a fresh load and null until then, so the display list leaves revealed comments
     * out.
     */
    private ArrayList<BookCommentItemBean> revealComments;
    /**
     * Last list from onPageDataUpdated, with any sent comments added at its head by onCommentSent.
     */
    private ArrayList<BookCommentItemBean> hotComments;

    public CommentListPresenter(CommentListView view, Observable<BookDetailsBean> src) {
        super(view);
        this.view = view;
        // Each book replaces the previous one and its id; the page loads if visible and is cleared
        // otherwise.
        add(src.subscribe(new Consumer<BookDetailsBean>() {
            @Override
            public void accept(@NonNull BookDetailsBean bean) throws Exception {
                onBookLoaded(bean);
            }

            public void onBookLoaded(@NonNull BookDetailsBean bean) throws Exception {
                book = bean;
                bookId = book.bookId;
                if (CommentListPresenter.this.view.isVisibleToUser()) {
                    loadPageData(!isFirstLoadData());
                } else {
                    clearPageData();
                }
            }
        }));
    }

    @Override
    public boolean loadPageData(boolean fromLocal) {
        // Without a book there is no id to query, so no load starts and false is returned.
        return book != null && super.loadPageData(fromLocal);
    }

    @NotNull
    @Override
    protected Single<? extends BookCommentListBean> getPageDataSrc(boolean fromCache, boolean loadMore) {
        if (loadMore) {
            // Load more fetches only the next page of hot comments, at the cursor the base class
            // provides.
            return ApiServices.getBookCommentApi()
                    .hot(bookId)
                    .setUseCache(fromCache)
                    .addParam("cursor", getCursor(true))
                    .toSingle();
        } else {
            // Each request falls back to an empty bean on error, so one failed list still lets the
            // other show.
            return Single.zip(ApiServices.getBookCommentApi()
                            .reveal(bookId)
                            .setUseCache(fromCache)
                            .toSingle()
                            .onErrorReturnItem(new BookCommentListBean()),
                    ApiServices.getBookCommentApi()
                            .hot(bookId)
                            .setUseCache(fromCache)
                            .toSingle()
                            .onErrorReturnItem(new BookCommentListBean()), new BiFunction<BookCommentListBean, BookCommentListBean, BookCommentListBean>() {
                        @Override
                        public BookCommentListBean apply(@NonNull BookCommentListBean reveal,
                                                         @NonNull BookCommentListBean hot)
                                throws Exception {
                            // Rebuilt on every fresh load, so revealed comments from an earlier
                            // load do not stay.
                            revealComments = new ArrayList<>();
                            if (!reveal.isEmpty()) {
                                // Only the first item of each list carries its section label
                                // resource.
                                reveal.gList().get(0).mTitleLabelResId = R.string.book_comment_label_reveal;
                                revealComments.addAll(reveal.gList());
                            }
                            if (!hot.isEmpty()) {
                                hot.gList().get(0).mTitleLabelResId = R.string.book_comment_label_hot;
                            }
                            // The hot list is the page data; revealed comments reach the view only
                            // through revealComments.
                            return hot;
                        }
                    });
        }
    }

    @Override
    protected void processError(@NonNull LoadException loadException) {
        super.processError(loadException);
    }

    @Override
    protected void onPageDataUpdated(@NonNull BookCommentListBean listData, boolean fromCache, boolean loadMore) {
        // Replaces hotComments with the list the base class delivers, then rebuilds the whole
        // display.
        hotComments = listData.gList();
        stopLoadMore();
    }

    /**
     * Rebuilds the whole display list: book, revealed comments, hot comments. The hot list must
     * already be set; revealed comments are skipped until a first load sets them.
     */
    private void stopLoadMore() {
        ArrayList<Object> all = new ArrayList<>();
        all.add(book);
        if (revealComments != null) {
            all.addAll(revealComments);
        }
        all.addAll(hotComments);
        view.showComments(all);
    }

    @Override
    public boolean isPageDataEmpty() {
        // Counts as empty only when there is also no book, so the book header alone counts as
        // content.
        return super.isPageDataEmpty() && book == null;
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{6, 11};
    }

    /**
     * Built on the first call and reused; getBusiness also goes through here.
     */
    public BookCommentBusiness getCommentBusiness() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new BookCommentBusiness(getPageComposite(), view.getCommentSource(), bookId) {
            @Override
            protected void onCommentSent(@NonNull BookCommentItemBean item) {
                super.onCommentSent(item);
                // The new comment takes the hot label and the former head has it cleared with -1,
                // so only the top item is labelled.
                item.mTitleLabelResId = R.string.book_comment_label_hot;
                // A null or empty hot list is replaced by a new one holding just the sent comment.
                if (CollectionUtils.isEmpty(hotComments)) {
                    hotComments = new ArrayList<>();
                    hotComments.add(item);
                } else {
                    hotComments.get(0).mTitleLabelResId = -1;
                    hotComments.add(0, item);
                }
                stopLoadMore();
            }
        };
        return adapter;
    }

    /**
     * The creator returns, for a CommentAdapter renderer, a CommentHolder whose praise uses
     * bookId, the book name as target and the page name as source, and whose click opens the
     * comment; other renderers get null. The book must be loaded.
     */
    public ListDataController.ControllerCreator stopLoading() {
        return new ListDataController.ControllerCreator() {
            @Override
            public ListDataController create(ItemRenderer renderer) {
                if (renderer instanceof CommentAdapter) {
                    return new CommentHolder((CommentAdapter) renderer, bookId, book.bookName, view.getPageName()) {
                        @Override
                        public void onClick() {
                            view.openComment(getData(), book);
                        }
                    };
                }
                return null;
            }
        };
    }

    @Override
    public boolean isSupported() {
        // True only after getCommentBusiness or getBusiness has built the business.
        return adapter != null;
    }

    @Override
    public EditSubmitContact.Business getBusiness() {
        return getCommentBusiness();
    }
}
