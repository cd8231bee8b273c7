/*
 * Connects TaskActivity to TaskLoader: the data loader request builds the full task page through
 * loadTaskList with rough cache on, while separate methods handle the video ad, sign-in and
 * re-sign-in, refreshing sign-in state, and month card data. Each async result is delivered on the
 * main thread and handed to an activity callback. Sign-in toggles the static
 * SignInConstants.enabled flag, so its state is shared with other users of that class.
 */
package com.ralrodex.cm.business;

import android.annotation.SuppressLint;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.MonthCardApiHelper;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.loader.DataLoader;
import com.ralrodex.cm.business.page.user.SignInConstants;
import com.ralrodex.cm.ui.task.TaskActivity;
import com.ralrodex.cm.ui.task.TaskManager;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.Packing;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.SignResultBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.Map;

public class TaskPresenter extends BaseDataLoader {
    private TaskActivity activity;
    public TaskPresenter(TaskActivity activity) {
        this.activity = activity;
    }

    /**
     * TaskLoader has no fields, so this instance keeps no state between calls.
     */
    private TaskLoader taskLoader = new TaskLoader();

    @Override
    protected DataLoader createRequest() {
        // The boolean and params the DataLoader passes are ignored by createTask; every load uses
        // loadTaskList(true).
        return new DataLoader<>((b, params) -> createTask(b, params));
    }

    private Single createTask(Boolean b, Map params) {
        return taskLoader.loadTaskList(true);
    }

    @SuppressLint("CheckResult")
    public void loadVideoAd() {
        // Runs on the computation scheduler and calls back on the main thread; the two-argument
        // subscribe receives either the packing or an error.
        taskLoader.fetchVideoAd(true).subscribeOn(
                RxSchedulers.computation()
        ).observeOn(RxSchedulers.mainThread()).subscribe(this::onVideoAdLoaded);
    }

    private void onVideoAdLoaded(Packing packing, Throwable throwable) throws Exception {
        activity.onVideoAd((VideoAdBean) packing.getData());
    }

    /**签到*/
    public void signIn(final SignInBean signInBean, final boolean isReSignIn) {
        // Re-sign-in uses the re-sign id, a normal sign-in the enable id; an empty id sets
        // SignInConstants.enabled back to true and returns without showing loading or sending a
        // request.
        final String id = isReSignIn ? signInBean.getReSignInId() : signInBean.getEnableSignInId();
        if (StringUtils.isEmpty(id)) {
            SignInConstants.enabled = true;
            return;
        }
        activity.showSignInLoading();
        DataSourceBuilder<SignResultBean> task;
        // Cleared before the request is sent, while the empty-id path above sets it to true.
        SignInConstants.enabled = false;
        if (isReSignIn) {
            task = ApiServices.getTaskApi().resign(id);
        } else {
            task = ApiServices.getTaskApi().sign(id);
        }
        // The sign result is zipped with the sales book lookup; because fetchSalesBook falls back
        // to an empty bean, only a sign or resign failure reaches onLoadFailed. mergeSalesBook
        // stores the sales book on signInBean as a side effect.
        task.toSingle().zipWith(
                taskLoader.fetchSalesBook(true),
                (BiFunction<SignResultBean, SalesBookBean, SignResultBean>)
                        (signResultBean, salesBookBean) -> mergeSalesBook(signInBean, signResultBean, salesBookBean))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<SignResultBean>() {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull SignResultBean signResultBean) {
                        activity.hideLoading();
                        // A null result only hides the loading view.
                        if (signResultBean == null) {
                            return;
                        }
                        signInBean.mSignResultBean = signResultBean;
                        // Only a true result refreshes the sign-in state; a false result is still
                        // stored on signInBean.
                        if (signResultBean.result) {
                            refreshSignIn(signInBean);
                        }
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException error) {
                        activity.hideLoading();
                        ToastUtils.show(R.string.sign_failed);
                    }
                });
    }

    private static SignResultBean mergeSalesBook(SignInBean signInBean, SignResultBean signResultBean, SalesBookBean salesBookBean) throws Exception {
        // Keeps the sales book only when it has a non-empty bookName; otherwise signInBean keeps
        // its earlier value.
        if (salesBookBean != null && !StringUtils.isEmpty(salesBookBean.bookName)) {
            signInBean.mSalesBookBean = salesBookBean;
        }
        return signResultBean;
    }

    /**刷新签到状态*/
    public void refreshSignIn(final SignInBean signInBean) {
        // Fetches with rough cache and copies the sign result and sales book from the old bean
        // onto the fresh one, so the activity receives them; errors are ignored and the activity
        // is not updated.
        RxUtils.ioToMainSingle(
                taskLoader.fetchSignTask(true))
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable b) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        applySignIn((SignInBean) o);
                    }

                    public void applySignIn(SignInBean fetchedBean) {
                        fetchedBean.mSignResultBean = signInBean.mSignResultBean;
                        fetchedBean.mSalesBookBean = signInBean.mSalesBookBean;
                        activity.updateSignIn(fetchedBean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**请求月票卡*/
    public void loadMonthCard() {
        // Success and failure both call onMonthCardLoaded, with null on failure; the error is
        // intercepted after the callback.
        RxUtils.ioToMainSingle(ApiServices.getMonthCardApi().myCard().toSingle())
                .subscribe(new LoadSingleObserver<UserMonthCardBean>(new io.reactivex.disposables.CompositeDisposable()) {
                    @Override
                    public void onLoadSuccess(UserMonthCardBean userMonthCardBean) {
                        activity.onMonthCardLoaded(userMonthCardBean);
                    }

                    @Override
                    public void onLoadFailed(LoadException error) {
                        activity.onMonthCardLoaded(null);
                        error.intercept();
                    }
                });
    }
    /**
     * 获取月票卡列表
     */
    public void loadMonthCardList() {
        // Failures show the server's message if present, else the no-month-card string, then
        // interceptAll consumes the error.
        RxUtils.ioToMainSingle(MonthCardApiHelper.INSTANCE.getCards(activity, false))
                .subscribe(new LoadSingleObserver<MonthCardListBean>(new io.reactivex.disposables.CompositeDisposable()) {
                    @Override
                    public void onLoadSuccess(MonthCardListBean data) {
                        activity.showMonthCardList(data);
                    }
                    @Override
                    public void onLoadFailed(LoadException error) {
                        if (!StringUtils.isEmpty(error.getErrorMsg())) {
                            ToastUtils.showText(error.getErrorMsg());
                        } else {
                            ToastUtils.showText(ViewUtils.getString(R.string.no_month_card_msg));
                        }
                       error.interceptAll();
                    }
                });
    }

    @Override
    protected int[] getUpdateLabels() {
        // Once TaskManager reports all tasks complete, null is returned in place of the label
        // array.
        if (TaskManager.getInstance().getTaskComplete()){
            return null;
        }
        return new int[]{5, 7, 3, 27};
    }
}
