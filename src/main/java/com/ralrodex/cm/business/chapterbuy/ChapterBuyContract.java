/*
 * Defines the chapter-purchase view and presenter pair. The view shows price details or an
 * insufficient-balance notice, opens chapters and supplies the pay host. The presenter loads
 * prices, buys, throttles repeat requests and tracks the auto-buy choice. PresenterHost lets a
 * container hand out its presenter.
 */
package com.ralrodex.cm.business.chapterbuy;

import com.ralrodex.cm.business.pay.PayContract;

public interface ChapterBuyContract {

    interface BuyView {

        void attachPresenter(BuyPresenter presenter);

        /**
         * 显示购买信息
         */
        void showBuyInfo(@io.reactivex.annotations.NonNull ChapterBuyInfo info);

        /**
         * 返回支付宿主
         */
        PayContract.PayHost getTaskHost();

        String getPageName();

        void showInsufficient();

        void openChapter(String bookId);
    }

    interface BuyPresenter extends PayContract.PayViewProvider {

        void loadChapterPrice(int seqNum, int chapterCount);

        void setBuyInfo(ChapterBuyInfo info);

        void onBuyClicked();

        boolean isFree();

        void cancelBuy();

        void buyChapter();

        void resetThrottle();

        boolean isAutoBuy();

        void setAutoBuy(boolean auto);

        void onResume();

    }

    interface PresenterHost {

        // 返回购买 presenter
        BuyPresenter getBuyPresenter();
    }
}
