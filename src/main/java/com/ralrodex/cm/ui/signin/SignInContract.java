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

/**
 * Contract pairing the sign-in view with its presenter.
 */
public interface SignInContract {

    /**
     * Callbacks the presenter invokes to update the sign-in and month card screen.
     */
    interface View2 extends BaseView {

        void setSignInDays(int days);

        void showSignIn(SignInBean signInBean, SalesBookBean salesBook);

        void showAward(SignInAwardBean signInAwardBean);

        void showCard(CardBean cardBean);

        void showSalesBook(int position, SalesBookBean salesBook);

        void showDialog(String title, String content);

        void showToast(String toast);

        void showMessage(String message);

        void showError(String errMsg);

        void showList(List monthCardList);

        void showEmpty();

        void showMonthCardList(MonthCardListBean resultBean);

        void showUserMonthCard(UserMonthCardBean data);

        void showCount(int total);

        /**
         * Updates the progress shown for the item at position.
         */
        void showProgress(int position, int currProgress);

        void hideLoading();

        void refresh();

        void showMonthCardStatus(UserMonthCardBean bean);
    }

    /**
     * Operations the view calls; onSignInResult and onSignInFailed deliver the sign-in outcome.
     */
    interface Presenter extends BasePresenter {

        void onSignInFailed(String errMsg);

        void onSignInResult(SignInBean bean);

        void requestMonthCard();

        void requestRefresh();

        void requestAward();

        void requestSalesBook();
    }
}
