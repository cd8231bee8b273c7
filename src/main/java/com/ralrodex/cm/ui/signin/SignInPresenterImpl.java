/*
 * Drives the sign-in screen. It loads today's sign task, splits the task's awards into week rows,
 * and pushes progress, the current award, days left and background images to the view. A resign
 * request is zipped with a book recommendation. On success the task is reloaded, and one reward
 * dialog is picked from the stored SignResultBean. The needRefresh flag is shared by
 * requestRefresh, onResignSuccess and the load callbacks, and it decides whether a reload rebuilds
 * the whole screen or only the resign text. Every observer is built with one CompositeDisposable,
 * which stop() clears.
 */
package com.ralrodex.cm.ui.signin;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.user.SignInConstants;
import com.ralrodex.cm.data.api.MonthCardApiHelper;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInImgsBean;
import com.teltaza.ebk.provider.api.bean.comic.SignResultBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SignInPresenterImpl implements SignInContract.Presenter {

    private static final String TAG = "SignInPresenterCompl";

    private SignInContract.View2 view;
    /**
     * Week rows of awards. This list is cleared on every setupAwards call before the null and
     * empty checks, so a response without awards leaves it empty.
     */
    private List<List<SignInAwardBean>> awardGroups = new ArrayList<>();
    /**
     * Number of awards whose isSignEd is true, recounted from zero in countSigned. Zero means
     * nothing is signed yet.
     */
    private int signedCount = 0;
    /**
     * True at start and after a resign succeeds, false after requestRefresh. When it is false,
     * onSignInResult only updates the resign text and loadSignTask shows no reward dialog.
     */
    private boolean needRefresh = true;
    /**
     * Last recommended book with a non-empty name. It keeps its old value when the recommendation
     * is null or has no name.
     */
    private SalesBookBean salesBook;
    /**
     * Result of the last successful resign call. loadSignTask reads it only when needRefresh is
     * true, and in the calls shown here that happens only through onResignSuccess, after this
     * field is set.
     */
    private SignResultBean signResult;
    /**
     * Zero-based index of the week row that holds the last signed day, set by countSigned.
     */
    private int scrollPos;
    /**
     * Task end time in seconds as the server sends it. It is stored only when needRefresh is true.
     */
    private String endTime;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SignInPresenterImpl(SignInContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    /**
     * Renders a loaded task and is called both through the contract and from loadSignTask's
     * success. A null bean is ignored. When needRefresh is set, the end time, the resume text and
     * the award rows are rebuilt.
     */
    @Override
    public void onSignInResult(SignInBean signInBean) {

        LogUtils.log("buy_month_card", "购买会员之后，需要刷新页面----------startSetData");
        if (signInBean == null) {
            LogUtils.log("buy_month_card", "购买会员之后，需要刷新页面----------startSetData---------signInBean = null");
            return;
        }

        if (needRefresh) {
            endTime = signInBean.endTime;
            view.showResume(signInBean.resume);
            setupAwards(signInBean);
        }
        // This runs even when needRefresh is false, so a plain refresh still updates the resign
        // text.
        view.showResignResume(signInBean.resignResume);
    }

    /**
     * Rebuilds the award area in a fixed order: backgrounds, week rows, signed count, scroll,
     * progress, current award, days left, then resign statistics. countSigned must run before the
     * scroll and progress calls because it sets signedCount and scrollPos.
     */
    private void setupAwards(SignInBean signInBeans) {
        setBackgroundImages(signInBeans);
        List<SignInAwardBean> awardBeans = signInBeans.awardList;
        awardGroups.clear();
        if (awardBeans == null) {
            return;
        }
        if (awardBeans.isEmpty()) {
            return;
        }
        // Groups the awards into rows of seven days
        List<List<SignInAwardBean>> groups =
                CollectionUtils.split(awardBeans, awardGroups, 7);
        view.showList(groups);
        countSigned(awardBeans);
        // scrollToWeek is skipped when the last signed day is in the first week.
        if (scrollPos != 0) {
            view.scrollToWeek(scrollPos);
        }
        // Progress and the shown award both use the index of the last signed day. With 9 signed
        // days that is index 8, in week row 1. With none signed it is index 0.
        view.showProgress(scrollPos, signedCount == 0 ? 0 : signedCount - 1);
        view.showAward(awardBeans.get(signedCount == 0 ? 0 : signedCount - 1));

        // endTime holds seconds, so multiplying by 1000 gives the milliseconds that showTimeGap
        // compares with System.currentTimeMillis(). The value must parse as a long.
        showTimeGap(String.valueOf(Long.valueOf(signInBeans.endTime) * 1000));

        checkResignable(awardBeans);
    }

    /**
     * Reports the resign statistics event at most once per call, as soon as any award can be
     * re-signed now or in the future.
     */
    private void checkResignable(List<SignInAwardBean> awardBeans) {
        for (SignInAwardBean awardBean : awardBeans) {
            if (awardBean.isReSignable() || awardBean.isResignableFuture()) {
                UmengStatistics.getInstance().showResign();
                break;
            }
        }
    }

    /**
     * Counts signed awards and derives the row of the last one. With 14 signed, 14 % 7 == 0, so
     * the row is 14 / 7 - 1 = 1. With 9 signed the row is 9 / 7 = 1, and with 7 signed it is row
     * 0. Subtracting one on exact multiples keeps a full week in its own row instead of the next.
     */
    private void countSigned(List<SignInAwardBean> awardBeans) {
        signedCount = 0;
        for (SignInAwardBean bean : awardBeans) {
            if (bean.isSignEd()) {
                ++signedCount;
            }
        }
        if (signedCount == 0) {
            scrollPos = 0;
        } else if (signedCount % 7 == 0) {
            scrollPos = signedCount / 7 - 1;
        } else {
            scrollPos = signedCount / 7;
        }

        LogUtils.log("mScrollPos", "-----********--- index = " + signedCount + ",----********------ mScrollPos = " + scrollPos);
    }

    /**
     * Takes endTime in milliseconds and asks TimeUtils for the day gap from now. A non-zero gap is
     * shown through the sign_marked format, and a gap of zero shows the sign_marked_over text.
     */
    private void showTimeGap(String endTime) {
        String strTimeGap;
        LogUtils.log("timeGap", "---------------------" + " System.currentTimeMillis() = " + System.currentTimeMillis() + ", endTime = " + endTime);
        int timeGap = TimeUtils.getDayGap(String.valueOf(System.currentTimeMillis()), endTime);
        if (timeGap != 0) {
            strTimeGap = ViewUtils.formatString(R.string.sign_marked, timeGap);
        } else {
            strTimeGap = ViewUtils.getString(R.string.sign_marked_over);
        }
        view.showDaysLeft(strTimeGap);
    }

    /**
     * Background images are optional. Without an imgs block the view is not called.
     */
    private void setBackgroundImages(SignInBean signInBeans) {
        SignInImgsBean imgs = signInBeans.imgs;
        if(imgs == null) {
            return;
        }
        view.showBackgroundImages(imgs.topBgImg, imgs.bottomBgImg);
    }

    @Override
    public void stop() {
        // Clears the CompositeDisposable that every observer in this presenter is constructed
        // with.
        disposables.clear();
    }

    /**
     * Shows a loading state, then re-signs the given id while the sign-task recommendation is
     * requested alongside. The loading state is hidden on both success and failure. A failed
     * resign call fails the zip and reaches onLoadFailed; a failed recommendation does not (see
     * getSalesBookObservable).
     */
    @Override
    public void resign(String id) {

        view.showResignLoading();
        ApiServices.getTaskApi().resign(id).toSingle()
                .zipWith(getSalesBookObservable(), new BiFunction<SignResultBean, SalesBookBean, SignResultBean>() {
                    @Override
                    public SignResultBean apply(SignResultBean signResultBean, SalesBookBean mSalesBook) throws Exception {
                        if (mSalesBook == null) {
                            return signResultBean;
                        }
                        if (StringUtils.isEmpty(mSalesBook.bookName)) {// 可能无书籍推荐。
                            return signResultBean;
                        }
                        // The book is stored as a side effect for the reward dialog shown later by
                        // loadSignTask. The zip itself passes the resign result through unchanged.
                        salesBook = mSalesBook;
                        return signResultBean;
                    }
                })
          .observeOn(RxSchedulers.mainThread())
          .subscribe(new LoadSingleObserver<SignResultBean>(disposables) {

              @Override
              public void onLoadSuccess(@NonNull SignResultBean signResultBean) {
                  view.hideResignLoading();

                  if (signResultBean == null) {
                      return;
                  }

                  signResult = signResultBean;
                  // Only a true result reloads the task. A false result is still stored in
                  // signResult but changes nothing on screen.
                  if (signResult.result) {
                      onResignSuccess(true);
                  }
              }

              @Override
              public void onLoadFailed(@NonNull LoadException e) {
                  view.hideResignLoading();
              }
        });
    }

    @Override
    public void checkMonthCardForResign() {
        // Same myCard request as checkMonthCardForFutureResign, but the result goes to
        // onMonthCardForResign. On failure null is passed and the error is intercepted.
        ApiServices.getMonthCardApi().myCard()
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<UserMonthCardBean>(disposables) {

                    @Override
                    public void onLoadSuccess(UserMonthCardBean data) {
                        view.onMonthCardForResign(data);

                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        view.onMonthCardForResign(null);
                        e.intercept();
                    }
                });
    }

    @Override
    public void checkMonthCardForFutureResign() {
        ApiServices.getMonthCardApi().myCard()
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<UserMonthCardBean>(disposables) {

                    @Override
                    public void onLoadSuccess(UserMonthCardBean data) {
                        view.onMonthCardForFutureResign(data);

                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        view.onMonthCardForFutureResign(null);
                        e.intercept();
                    }
                });
    }

    /**
     * Fetches the month-card list for the current top activity and hands it to the view. On
     * failure it toasts the server's message if there is one, otherwise the no_month_card_msg
     * text, and then calls interceptAll on the exception.
     */
    @Override
    public void requestMonthCard() {
        MonthCardApiHelper.INSTANCE.getCards(BaseApplication.context.getTopActivity(), false)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<MonthCardListBean>(disposables) {

                    @Override
                    public void onLoadSuccess(MonthCardListBean data) {
                        view.showMonthCardList(data);

                    }

                    @Override
                    public void onLoadFailed(LoadException exception) {
                        if (!StringUtils.isEmpty(exception.getErrorMsg())) {
                            ToastUtils.show(exception.getErrorMsg());
                        } else {
                            ToastUtils.show(ViewUtils.getString(R.string.no_month_card_msg));
                        }
                        exception.interceptAll();
                    }
                });
    }

    private Single<SalesBookBean> getSalesBookObservable() {
        // A recommendation failure becomes a new SalesBookBean, so the zip in resign never fails
        // because of it.
        return ApiServices.getRecommendApi().forSignTask().toSingle().onErrorReturnItem(new SalesBookBean());
    }

    private void onResignSuccess(boolean checkAward) {
        // needRefresh is set before the reload so that the reload's callback shows the reward
        // dialog and rebuilds the award rows.
        needRefresh = true;
        loadSignTask(true);
    }

    @Override
    public void requestRefresh() {
        // Reloads without a reward dialog and without rebuilding awards; only the resign text is
        // refreshed in onSignInResult.
        needRefresh = false;
        loadSignTask(true);
    }

    private void loadSignTask(boolean recordRefreshTime) {
        // Requests the task for today's date. The flag is handed to setForceRefresh.
        ApiServices.getTaskApi().getSignTask(TimeUtils.formatDate(System.currentTimeMillis()))
                .setForceRefresh(recordRefreshTime).toSingle().observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<SignInBean>(disposables) {

                    @Override
                    public void onLoadSuccess(@NonNull SignInBean signInBean) {

                        if (signInBean == null) {
                            return;
                        }
                        // Picks exactly one reward dialog from the stored resign result, in
                        // priority order: beans first, then a card, then coupons. For example,
                        // with mbeans 0, card null and mcoupons "5", the sales book is shown with
                        // 5.
                        if (needRefresh) {
                            if (signResult.mbeans > 0) {
                                view.showSignIn(signInBean, salesBook);
                            } else if (signResult.card != null) {
                                view.showCard(signResult.card);
                            } else if (!StringUtils.isEmpty(signResult.mcoupons) && Integer.parseInt(signResult.mcoupons) > 0) {
                                view.showSalesBook(Integer.parseInt(signResult.mcoupons), salesBook);
                            } else {
                                int hammers = signResult.hammers;
                            }
                        }

                        // Award images go into the static SignInConstants fields before
                        // onSignInResult renders. A missing imgs block leaves the earlier values
                        // in place.
                        SignInImgsBean imgs = signInBean.imgs;
                        if (imgs != null) {
                            SignInConstants.awardImg = imgs.award;
                            SignInConstants.bigImg = imgs.bigImg;
                        }

                        onSignInResult(signInBean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {

                    }
                });
    }
}
