/*
 * Singleton that, once created, listens on the event bus for dropped cards and shows each as a
 * dialog on the top activity, chaining a level-up dialog when the card levels up. A ModelHolder
 * event only sets a flag; a later checkGoldCard call consumes it, requests a drop from the
 * achievement API and sends a successful result into the same display path.
 */
package com.ralrodex.cm.ui.mcard.achievement.drop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.event.ModelHolder;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.level.LevelUpDialog;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.card.DropACardBean;

import io.reactivex.annotations.NonNull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DropACardLayer {
    private static final String TAG = "DropACardLayer";

    /**
     * volatile so double-checked locking in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile DropACardLayer instance;
    private boolean needCheckGoldCard;

    private DropACardLayer() {
        EventBusUtils.register(this);
    }

    public static DropACardLayer getInstance() {
        if (null != instance) {
            return instance;
        }

        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance and registering it on the bus twice.
        synchronized (DropACardLayer.class) {
            if (null != instance) {
                return instance;
            }

            instance = new DropACardLayer();
        }
        return instance;
    }

    /**
     * 有料卡掉落
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDropACard(final DropACardBean card) {
        LogUtils.debug(TAG, "showACard");
        UmengStatistics.getInstance().dropACard(card.name + card.cardLevel);
        final Activity activity = BaseApplication.context.getTopActivity();
        // The statistics call above runs even when the dialog is skipped here because the app is
        // in the background or the top activity is finishing.
        if (!CMApp.getInstance().isOnForeground() || activity.isFinishing()) {
            return;
        }
        //弹框显示
        Dialog dropCardDialog = RewardDialogs.showDropCard(activity, card);
        //显示升级
        if (!card.levelUp) {
            return;
        }
        // Dismiss and cancel both open the same level-up dialog, so it follows the drop dialog
        // whichever way that closes.
        dropCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LevelUpDialog.getInstance().showLevelUpDialog(activity, card.level, card.award);
            }
        });
        dropCardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LevelUpDialog.getInstance().showLevelUpDialog(activity, card.level, card.award);
            }
        });
        dropCardDialog.setCancelable(false);
    }

    /**
     * 加金卡
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void markNeedCheckGoldCard(ModelHolder holder) {
        needCheckGoldCard = true;
    }

    /**
     * 金卡掉落业务
     */
    public void checkGoldCard() {
        LogUtils.debug(TAG, "checkGoldCard  mIsNeedCheckGoldCard:" + needCheckGoldCard);
        if (!needCheckGoldCard) {
            return;
        }
        // The flag is cleared before the request, so repeated calls send only one request; a
        // failure does not set it again, so nothing is retried until the next ModelHolder event.
        needCheckGoldCard = false;

        // Results are observed on the main thread because showDropACard builds and shows a dialog.
        ApiServices.getAchievementApi().dropACard(3)
                .setForceRefresh(true).toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<DropACardBean>() {
                    @Override
                    public void onLoadSuccess(@NonNull DropACardBean dropACardBean) {
                        showDropACard(dropACardBean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        // Failures go to interceptAll and no dialog is shown.
                        e.interceptAll();
                    }
                });
    }
}
