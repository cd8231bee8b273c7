package com.ralrodex.cm.business.page.monthcard.mvp;

import com.ralrodex.fk3.mvp.page.LoadView;
import com.teltaza.base.rx.LoadException;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

/**
 * Month card page of a user holding a valid card: the card, its owner and the daily award.
 */
public interface ReceiveAwardView extends LoadView {

    void showUserMonthCard(UserMonthCardBean userMonthCard);

    void onAwardReceived(PerDayAwardBean awardBean);

    void onAwardError(LoadException e);

    void onUserInfoLoaded(UserInfoBean userInfo);
}
