/*
 * Drives the acclaim item in the book reader. It fetches activity info for the book, writes the
 * acclaim value and content into the item's data, and asks the view to redraw. Only when that
 * value is positive does it go on to request the contribution rank and the rotating tips, and it
 * passes each of them straight to the view. Every request loads in the background and delivers on
 * the main thread, so all view calls happen there. The book id is read once from the host
 * presenter at construction and is reused for every request.
 */
package com.ralrodex.cm.business.page.read.items.acclaim;

import android.annotation.SuppressLint;

import com.ralrodex.cm.business.page.reader.BookReadPresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips;
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimActivityBean;
import com.teltaza.ebk.provider.api.bean.comic.aid.AidBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AcclaimPresenter extends ListDataController<AcclaimData> {
    private String mBookId;
    private BookReadPresenter mBookReadPresenter;
    private AcclaimView mAcclaimView;

    public AcclaimPresenter(AcclaimView view, BookReadPresenter presenterHost) {
        super(view);
        mAcclaimView = view;
        mBookReadPresenter = presenterHost;
        // The id is captured only once, so a later change to the host's book id never reaches this
        // presenter's requests.
        mBookId = presenterHost.getBookId();
    }

    /**
     * Returns the host's book name, not an id; it serves as the page identifier.
     */
    public String getPageId() {
        return mBookReadPresenter.getBookName();
    }

    /**
     * Returns the book id that was captured at construction.
     */
    public String getActivityId() {
        return mBookId;
    }

    /**
     * 获取活动信息
     */
    private void loadActivityInfo() {
        ApiServices.getAcclaimApi()
                   .getActivityInfo(mBookId)
                   .loadOnBackground()
                   .observeOn(RxSchedulers.mainThread())
                   .subscribe(new LoadSingleObserver<AcclaimActivityBean>() {
                       @Override
                       public void onLoadSuccess(@NonNull AcclaimActivityBean bean) {
                           int number = bean.getAcclaimVal();
                           // Both fields are written into the existing activity info before the
                           // refresh, so the redraw shows the new values.
                           getData().getActivityInfo().setAcclaimVal(number);
                           getData().getActivityInfo().setContent(bean.getContent());

                           mAcclaimView.refresh();

                           // A value of zero or below skips both follow-up requests, so neither
                           // the rank nor the tips are requested for this load.
                           if (number > 0) {
                               loadRank();
                               loadRotation();
                           }
                       }

                       @Override
                       public void onLoadFailed(@NonNull LoadException e) {
                           // On failure the exception's intercept handler runs and the item's data
                           // is left untouched, with no refresh.
                           e.intercept();
                       }
                   });
    }

    /**
     * 加载排行榜
     */
    private void loadRank() {

        ApiServices.getAcclaimApi()
                   .getRank(3, mBookId)
                   .loadOnBackground()
                   .observeOn(RxSchedulers.mainThread())
                   .subscribe(new LoadSingleObserver<AidBean>() {
                       @Override
                       public void onLoadSuccess(@NonNull AidBean aidRankBean) {
                           // The raw List cast hands the rank items to the view as its
                           // List<UserAidRankBean>; the cast is unchecked.
                           mAcclaimView.showAidRank((List) aidRankBean.gList());
                       }

                       @Override
                       public void onLoadFailed(@NonNull LoadException e) {
                           e.intercept();
                       }
                   });
    }

    /**
     * 加载轮播
     */
    @SuppressLint("CheckResult")
    private void loadRotation() {
        // Any failure of the rotation request is replaced by a new empty BaseListBean, so the
        // consumer still runs and the view receives that bean's list.
        ApiServices.getAcclaimApi()
                   .getRotation(mBookId)
                   .loadOnBackground()
                   .onErrorReturnItem(new BaseListBean())
                   .observeOn(RxSchedulers.mainThread())
                   .subscribe(new Consumer() {
                          @Override
                          public void accept(@NonNull Object o) throws Exception {
                              // Unchecked cast: the consumer is raw, so the emitted item arrives
                              // as Object.
                              handleRotation((BaseListBean<AcclaimTips>) o);
                          }

                          public void handleRotation(@NonNull BaseListBean<AcclaimTips> tips) throws Exception {
                              mAcclaimView.showAcclaimTips(tips.list);
                          }
                      }
                   );
    }
}
