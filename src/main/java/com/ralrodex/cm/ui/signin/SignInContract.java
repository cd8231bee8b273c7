/*
 * MVP contract for the sign-in screen. View2 lists the display callbacks: sign-in days, awards,
 * cards, sales books, background images, text, progress and month cards. Presenter lists the
 * actions the view can request: re-signing, month-card checks and refresh. BasePresenter and
 * BaseView supply the shared lifecycle.
 */
package com.ralrodex.cm.ui.signin;

import com.ralrodex.cm.ui.base.mvp.BasePresenter;
import com.ralrodex.cm.ui.base.mvp.BaseView;
import com.teltaza.ebk.provider.api.bean.comic.CardBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import java.util.List;

public interface SignInContract {

    interface View2 extends BaseView {

        void scrollToWeek(int weekRow);

        void showSignIn(SignInBean signInBean, SalesBookBean salesBook);

        void showAward(SignInAwardBean signInAwardBean);

        void showCard(CardBean cardBean);

        void showSalesBook(int mcoupons, SalesBookBean salesBook);

        void showBackgroundImages(String topImgUrl, String bottomImgUrl);

        void showResume(String resume);

        void showResignResume(String resignResume);

        void showDaysLeft(String daysLeftText);

        /**
         * This is a raw List, so the compiler does not check element types. The implementation
         * must cast the groups itself.
         */
        void showList(List awardGroups);

        void hideResignLoading();

        void showMonthCardList(MonthCardListBean resultBean);

        void onMonthCardForResign(UserMonthCardBean data);

        void showCount(int total);

        /**
         * Takes a position together with its progress value, so the view can update a single entry
         * without redrawing the whole list.
         */
        void showProgress(int position, int currProgress);

        void showResignLoading();

        void refresh();

        void onMonthCardForFutureResign(UserMonthCardBean bean);
    }

    /**
     * Operations the view calls; onSignInResult delivers the sign-in data and resign re-signs a
     * missed day.
     */
    interface Presenter extends BasePresenter {

        /**
         * The awardId names the missed day's award to re-sign. Both month-card check methods below
         * take no arguments, so the presenter must already hold the state they use.
         */
        void resign(String awardId);

        void onSignInResult(SignInBean bean);

        void requestMonthCard();

        void requestRefresh();

        void checkMonthCardForResign();

        void checkMonthCardForFutureResign();
    }
}
