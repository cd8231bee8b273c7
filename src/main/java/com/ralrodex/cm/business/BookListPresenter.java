/*
 * Loads a page of books through the subclass's data source, attaches read and comment counts plus
 * a subscription flag to each book, and interleaves feed ads into the list handed to listeners.
 * Each load runs loadBooks: the page request is flat-mapped into a statistics request, and when
 * more ads are wanted the whole chain is zipped with an ad load. Fetched ads accumulate in adItems
 * across pages, and notifyListener reads them by slot each time it rebuilds a list. clearAds
 * empties them on a refresh and when the loader is cleared.
 */
package com.ralrodex.cm.business;

import android.app.Activity;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.data.ListPairer;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.data.SubscriptionRepository;
import com.ralrodex.cm.loader.DataLoader;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.rx.Packing;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.ad.ui.item.FeedSmallImgAD;
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.StatistcsBean;
import com.teltaza.ebk.provider.api.bean.comic.StatistcsDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 需要处理收藏与订阅情况的列表加载
 */

public abstract class BookListPresenter extends BaseDataLoader {
    /**
     * Ads fetched so far for this loader. insertAds appends to it, notifyListener reads it by slot
     * and clearAds empties it; it grows over successive pages and nothing else shrinks it.
     */
    private ArrayList<Object> adItems = new ArrayList<>();

    @Override
    protected DataLoader createRequest() {
        return new DataLoader<>((refresh, params) -> loadBooks(refresh, params));
    }

    private Single loadBooks(Boolean refresh, Map params) {
        // A refresh drops the ads kept from earlier pages, except while the load state is 3, so
        // the slots are filled again from freshly loaded ads.
        if (refresh && getLoadState() != 3) {
            clearAds();
        }
        return insertAds(getCursorKey().setForceRefresh(refresh)
                .addParams(params)
                .loadOnBackground()
                // 添加书架与阅读状态
                .flatMap((Function<BaseListBean, SingleSource>) subList -> attachStats(refresh, subList)));
    }

    /**
     * An empty page skips the statistics call. Otherwise the page's book list is sent as JSON, and
     * any failure of that call becomes an empty StatistcsBean, so the page still loads, only
     * without counts.
     */
    private SingleSource attachStats(Boolean refresh, BaseListBean subList) throws Exception {
        if (subList.isEmpty()) {
            return Single.just(subList);
        }
        String books = JsonUtils.toJson(subList.gList());
        Single<StatistcsBean> source = ApiServices.getBookApi()
                .getStatistics$OnlyRead(books)
                .setForceRefresh(refresh)
                .loadOnBackground()
                .onErrorReturnItem(new StatistcsBean());
        return Single.zip(Single.just(subList), source,
                (BiFunction<BaseListBean, StatistcsBean, BaseListBean>) (bookList, stats) ->
                        markSubscribed(bookList, stats));
    }

    /**
     * ListPairer pairs books with statistics entries through diffCallback. Afterwards every book's
     * isSubscribed is set from SubscriptionRepository, whatever the statistics call returned.
     */
    private BaseListBean markSubscribed(
            BaseListBean books, StatistcsBean stats) throws Exception {
        ListPairer.matchBeans(books, stats, diffCallback);
        // 是否已订阅
        for (BookBean book : (ArrayList<BookBean>) books.gList()) {
            book.isSubscribed = SubscriptionRepository.isSubscribed(book.getBookId());
        }
        return books;
    }

    /**
     * 在广告位加上广告
     */
    @Override
    protected void notifyListener(Object o) {
        ArrayList<BookBean> items = ((BaseListBean) o).gList();
        if (shouldShowAds()) {
            ArrayList<BookBean> list = new ArrayList<>();
            int adInterval = getAdInterval();

            // The slot number is (i + 1) / adInterval and must be below adItems.size(). Example:
            // interval 5 with three ads puts adItems[1] after the 5th book and adItems[2] after
            // the 10th; at the 15th book, slot 3 is not below 3, so nothing is added.
            for (int i = 0; i < items.size(); i++) {
                list.add(items.get(i));
                if ((i + 1) % adInterval == 0 && (i + 1) / adInterval < adItems.size()) {
                    BookBean bean;
                    Object ad;
                    ad = adItems.get((i + 1) / adInterval);
                    // An ad of any other type leaves its slot empty. An accepted ad rides in a
                    // fresh BookBean whose mADBean holds it.
                    if (ad instanceof FeedSmallImgAD || ad instanceof FeedViewAD) {
                        bean = new BookBean();
                        bean.mADBean = ad;
                        list.add(bean);
                    }
                }
            }
            BaseListBean bean = new BaseListBean();
            bean.list = list;
            super.notifyListener(bean);
        } else {
            super.notifyListener(o);
        }
    }

    /**
     * The interval comes from the ad config's frequency when AdManager reports 3 enabled,
     * otherwise it is 5, and it is never below 5: a frequency of 3 gives 5, a frequency of 8 gives
     * 8.
     */
    private int getAdInterval() {
        int interval = 5;
        if (AdManager.isAdEnabled(3)) {
            interval = AdManager.getAdConfig(3).getFreq();
        }
        return Math.max(interval, 5);//最小为5
    }

    private <D> Single<D> insertAds(Single<D> data) {
        if (!shouldShowAds()) {
            return data;
        }
        // Stops fetching once adItems holds itemCount / (interval + 1) + 2 ads. Example: 20 items
        // and interval 5 give 20 / 6 + 2 = 5, so with five ads stored the page loads without an ad
        // request.
        if (AdPageConfig.getItemCount() / (getAdInterval() + 1) + 2 <= adItems.size()) {
            return data;
        }
        // The ad request is tied to the top activity and zipped with the data, so the page is
        // emitted only after both finish. collectAds stores the ads as a side effect, and the data
        // passes through unchanged.
        Activity activity = CMApp.getInstance().getTopActivity();
        return data.zipWith(
                RxUtils.wrapResults(AdManager.loadAds(activity, 3, 3, AdPageConfig.getPage(), null)),
                (BiFunction<D, Packing, D>) (loaded, packing) -> {
                    collectAds(loaded, packing);
                    return loaded;
        });
    }

    /**
     * Only a non-empty ad collection is appended.
     */
    private Object collectAds(Object data, Packing packing) throws Exception {
        if (!CollectionUtils.isEmpty((Collection) packing.getData()))
            adItems.addAll((Collection) packing.getData());
        return data;
    }

    private boolean shouldShowAds() {
        return AdManager.isAdEnabled(3) && isAdEnabled();
    }

    protected boolean isAdEnabled() {
        return true;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        clearAds();
    }

    /**
     * Each FeedViewAD has its ad object destroyed before the list is emptied; other entries are
     * simply dropped.
     */
    private void clearAds() {
        for (Object o : adItems) {
            if (o instanceof FeedViewAD)
                ((FeedViewAD)o).getMAd().destroy();
        }
        adItems.clear();
    }

    /**
     * Matches a book to a statistics entry when getBookId() equals bookId, then copies read and
     * comment from the entry onto the book.
     */
    private ListPairer.PairCallback<BookBean, StatistcsDetailBean> diffCallback
            = new ListPairer.PairCallback() {
        @Override
        public boolean isMatch(Object source, Object target) {
            return matchesBook((BookBean)source, (StatistcsDetailBean)target);
        }

        @Override
        public void onMatch(Object source, Object target) {
            copyStats((BookBean) source, (StatistcsDetailBean) target);
        }

        public boolean matchesBook(BookBean source, StatistcsDetailBean target) {
            return source.getBookId().equals(target.bookId);
        }
        public void copyStats(BookBean source, StatistcsDetailBean target) {
            source.read = target.read;
            source.comment = target.comment;
        }

    };

    @Override
    protected int[] getUpdateLabels() {
        return new int[]{3};
    }
    /**
     * Subclasses supply the paged source. loadBooks sets force refresh and the request params on
     * it before each load.
     */
    protected abstract DataSourceBuilder<? extends BaseListBean<BookBean>> getCursorKey();

}
