/*
 * Keeps, for each logged-in user, the set of novel ids whose update notifications are switched on,
 * stored as a string set in shared preferences. Every read and write goes through buildPrefKey, so
 * a change of user means a different set. The setters read the current set, change it and write
 * the whole set back. syncNotifyList replaces the stored set with the server's push list and then
 * tells the host.
 */
package com.ralrodex.cm.data.api;

import android.support.annotation.NonNull;

import com.teltaza.base.app.Injector;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * [订阅信息通知的管理者]
 */

public class SubscribeNotifyManager {

    private static final String PREF_KEY_PREFIX = "SUBSCRIBE_NOTIFY_TOGGLE";
    private static final String TAG = "SubScribe:SubScribeNotifyManager";

    private SubscribeNotifyManager() {

    }

    private static volatile SubscribeNotifyManager INSTANCE;

    /**
     * Double-checked locking on a volatile field creates one instance lazily. The second null
     * check stops two threads that both passed the first check from each building an instance.
     */
    public static SubscribeNotifyManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SubscribeNotifyManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SubscribeNotifyManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setNotifyEnabled(String novelId, boolean enabled) {
        Set<String> enabledSet = getEnabledSet();
        if (enabled) {
            enabledSet.add(novelId);
        } else {
            enabledSet.remove(novelId);
        }
        SpUtils.putStringSet(buildPrefKey(), enabledSet);
    }

    public void setNotifyEnabledBatch(List<String> novelIds, boolean enabled) {
        Set<String> enabledSet = getEnabledSet();
        if (enabled) {
            enabledSet.addAll(novelIds);
        } else {
            enabledSet.removeAll(novelIds);
        }
        SpUtils.putStringSet(buildPrefKey(), enabledSet);
    }

    public Set<String> getEnabledSet() {
        return SpUtils.getStringSet(buildPrefKey());
    }

    /**
     * 判断书籍的信息通知是否被打开
     *
     * @param novelId 书的ID
     * @return 是否已打开
     */
    public boolean isNotifyEnabled(String novelId) {
        return getEnabledSet().contains(novelId);
    }

    /**
     * 同步服务器上的已订阅推送状态到本地
     */
    public void syncNotifyList() {
        // Nothing is requested while logged out, and the local set stays as it is.
        if (!Injector.getHost().isLogin()) {
            return;
        }
        ApiServices.getSubscribeApi()
                   .getPushList()
                   .loadOnBackground()
                   .subscribe(new LoadSingleObserver<BaseListBean<String>>() {

                       @Override
                       public void onLoadSuccess(BaseListBean<String> result) {
                           // An empty server list removes the key instead of writing an empty set.
                           // Otherwise the stored set is replaced by the server's list, not merged
                           // with it.
                           if (CollectionUtils.isEmpty(result)) {
                               SpUtils.remove(buildPrefKey());
                           } else {
                               Set<String> novels = new HashSet<>(result.gList());
                               SpUtils.putStringSet(buildPrefKey(), novels);
                           }
                           Injector.getHost().onSubscribeSynced();
                       }

                       @Override
                       public void onLoadFailed(LoadException e) {
                           // Failures are intercepted and the local set is left as it was;
                           // onSubscribeSynced is not called.
                           e.interceptAll();
                       }
                   });
    }

    @NonNull
    private String buildPrefKey() {
        // The user id is appended with no separator, so user "42" uses the key
        // "SUBSCRIBE_NOTIFY_TOGGLE42".
        return PREF_KEY_PREFIX + Injector.getHost().getUserId();

    }
}
