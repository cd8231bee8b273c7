/*
 * Builds a share model from the IShareInfo given to the constructor and passes it to a lazily
 * created share handler. The info's runtime type picks the path: web page info, chapter info, card
 * info, or image info. Chapter info first fetches share data from the chapter API. Card info is
 * shared as an image built from the view's bitmap supplier, and image info is decoded from a file
 * path. fillShareModel copies the shared fields and sets type codes for the chapter and web page
 * cases. loadPageData returns false, so this presenter does not load page data itself.
 */
package com.ralrodex.cm.business.page.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrodex.cm.business.page.share.info.IShareInfo;
import com.ralrodex.cm.business.page.share.info.ShareACardInfo;
import com.ralrodex.cm.business.page.share.info.ShareCardInfo;
import com.ralrodex.cm.business.page.share.info.ShareChapterInfo;
import com.ralrodex.cm.business.page.share.info.ShareH5Info;
import com.ralrodex.cm.business.page.share.info.ShareImgInfo;
import com.ralrodex.cm.business.share.ShareBusiness;
import com.ralrodex.cm.business.share.ShareContract;
import com.ralrodex.cm.data.R;
import com.ralrodex.share.model.ShareContent;
import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;
import com.teltaza.base.app.Injector;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ShareBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import org.jetbrains.annotations.NotNull;

public class SharePresenter extends AbsPagePresenter<Object> implements ShareContract.PresenterProvider {

    private ShareView view;
    private ShareContract.Presenter shareHandler;

    public SharePresenter(ShareView view, IShareInfo info) {
        super(view);
        // The view is assigned before dispatchShare runs, because the card path reads its bitmap
        // supplier and the handler's finish callback uses it.
        this.view = view;
        dispatchShare(info);
    }

    /**
     * An info that matches none of the checked types, or a null one, sets no share info.
     */
    private void dispatchShare(IShareInfo info) {
        if (info instanceof ShareH5Info) {
            shareH5((ShareH5Info) info);
        } else if (info instanceof ShareChapterInfo) {
            shareChapter((ShareChapterInfo) info);
        } else if (info instanceof ShareCardInfo || info instanceof ShareACardInfo) {
            shareCard(info);
        } else if (info instanceof ShareImgInfo) {
            shareImage((ShareImgInfo) info);
        }
    }

    private void shareImage(final ShareImgInfo info) {
        // The supplier decodes the file only when get is called, so the image is read when the
        // handler asks for it. BitmapFactory.decodeFile returns null if the file cannot be
        // decoded.
        ShareImage imageModel = new ShareImage(new Supplier<Bitmap>() {
            @Override
            public Bitmap get() {
                return decodeBitmap();
            }

            public Bitmap decodeBitmap() {
                return BitmapFactory.decodeFile(info.imagePath);
            }
        });
        // This path skips fillShareModel, so only the book name, description and extra fields are
        // copied; the view name and URLs are not.
        imageModel.mShareType = 3;
        imageModel.mBookName = info.bookName;
        imageModel.mDescription = info.description;
        imageModel.mExtraTitle = info.extraTitle;
        imageModel.mExtraText = info.extraText;
        getSharePresenter().setShareInfo(imageModel);
    }

    private void shareH5(ShareH5Info info) {
        ShareWebPage shareH5Model = new ShareWebPage(info.shareTitle, info.shareContent, info.shareUrl, info.shareImgUrl, info.shareIcon);
        // Set before fillShareModel, which overrides it with 6 when the info has a non-empty
        // targetId.
        shareH5Model.mShareType = info.shareType;
        fillShareModel(shareH5Model, info);
        LogUtils.log("share", SharePresenter.class.getSimpleName() + ":shareH5Model.mBookName = " + shareH5Model.mBookName + ",shareH5Model.mViewName = " + shareH5Model.mViewName);
        getSharePresenter().setShareInfo(shareH5Model);
    }

    private void shareChapter(final ShareChapterInfo info) {
        // The request runs in the background and its result is handled on the main thread. The
        // observer is tied to the page composite, and share info is set only once the fetch
        // succeeds.
        ApiServices.getChapterApi().getShare(info.chapterId).loadOnBackground().observeOn(RxSchedulers.mainThread()).subscribe(new LoadSingleObserver<ShareBean>(getPageComposite()) {

            @Override
            public void onLoadSuccess(@NonNull ShareBean shareBean) {
                // The description combines the chapter sequence from the info with the resume from
                // the response.
                String title = ViewUtils.formatString(R.string.chapter_title, new Object[]{info.chapterSeq, shareBean.resume});
                ShareWebPage shareH5Model = new ShareWebPage(shareBean.title, title, shareBean.shareUrl, shareBean.imgUrl, Injector.getHost().getShareIcon());
                // Besides copying the common fields, this sets the chapter ids and fixes the share
                // type at 5.
                fillShareModel(shareH5Model, info);

                LogUtils.log("share", SharePresenter.class.getSimpleName() + ":shareH5Model.mBookName = " + shareH5Model.mBookName + ",shareH5Model.mViewName = " + shareH5Model.mViewName);
                getSharePresenter().setShareInfo(shareH5Model);
            }

            @Override
            public void onLoadFailed(@NonNull LoadException e) {
                e.intercept();
            }
        });
    }

    private void shareCard(IShareInfo info) {
        // The view supplies a bitmap supplier, so the card image is not produced until the handler
        // requests it.
        ShareImage shareModel = new ShareImage(view.getShareBitmap());
        fillShareModel(shareModel, info);
        if (info instanceof ShareCardInfo) {
            final ShareCardInfo cardInfo = (ShareCardInfo) info;
            // A shareType of -1 keeps the model's default type; any other value replaces it.
            if (cardInfo.shareType != -1) {
                shareModel.mShareType = cardInfo.shareType;
            }
        }
        if (info instanceof ShareACardInfo) {
            shareModel.mExtra = ((ShareACardInfo) info).extra;
        }
        getSharePresenter().setShareInfo(shareModel);
    }

    /**
     * Copies the fields common to all info types, then adds the fields specific to each subtype.
     * Chapter info always gets type 5. Web page info gets type 6 only when targetId is non-empty;
     * otherwise it keeps the type already set by the caller.
     */
    private void fillShareModel(ShareContent model, IShareInfo info) {
        model.mBookName = info.bookName;
        model.mViewName = info.viewName;
        model.mImgUrl = info.imgUrl;
        model.mUrl = info.url;
        model.mDescription = info.description;
        if (info instanceof ShareChapterInfo) {
            final ShareChapterInfo chapterInfo = (ShareChapterInfo) info;
            model.mTargetId = chapterInfo.targetId;
            model.mChapterId = chapterInfo.chapterId;
            model.mChapterSeq = chapterInfo.chapterSeq;
            model.mShareType = 5;
        }
        if (info instanceof ShareH5Info) {
            final ShareH5Info h5Info = (ShareH5Info) info;
            if (!StringUtils.isEmpty(h5Info.targetId)) {
                model.mTargetId = h5Info.targetId;
                model.mShareType = 6;
            }
        }
    }

    @Override
    public ShareContract.Presenter getSharePresenter() {
        // The handler is created on first use and then reused, so every path and caller share one
        // instance.
        if (shareHandler == null) {
            shareHandler = new ShareBusiness() {
                @Override
                protected void onShareFinished() {
                    // The base finish logic runs before the view is told that sharing ended.
                    super.onShareFinished();
                    SharePresenter.this.view.onShareFinished();
                }
            };
        }
        return shareHandler;
    }

    @NotNull
    @Override
    protected Single<?> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        return null;
    }

    @Override
    public boolean loadPageData(boolean forceRefresh) {
        return false;
    }

    @Override
    protected void processError(@NonNull LoadException e) {

    }

    @Override
    protected void onPageDataUpdated(@NonNull Object o, boolean isRefresh, boolean isLoadMore) {

    }

}
