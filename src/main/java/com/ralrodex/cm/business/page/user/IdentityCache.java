/*
 * Caches user identities in memory by identity id and looks up the name and image of a single
 * identity, using the cache before the network. Presenters fill the cache in bulk through
 * cacheIdentities, so a later loadIdentity for those ids answers without a request. All state is
 * one static LRU shared across the app process.
 */
package com.ralrodex.cm.business.page.user;

import android.annotation.SuppressLint;
import android.support.v4.util.LruCache;

import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class IdentityCache {
    public interface IdentityCallback {
        void onLoaded(String name, String url);
        void onError();
    }

    /**
     * Holds at most 15 entries; the least recently used is dropped once a 16th id is added.
     */
    private static LruCache<Integer, UserIdentityBean> cache = new LruCache<>(15);

    @SuppressLint("CheckResult")
    public static void loadIdentity(int id, final IdentityCallback callback) {
        UserIdentityBean bean = cache.get(id);
        if(bean != null) {
            // On a hit the callback runs synchronously on the caller's thread, before loadIdentity
            // returns.
            callback.onLoaded(bean.name, bean.imgUrl);
            return;
        }

        // On a miss each call starts its own request, even if another request for the same id is
        // still running; results are delivered on the main thread.
        ApiServices.getConfigApi().getIdentity(id).request()
                .observeOn(RxSchedulers.mainThread()).subscribeWith(new LoadSingleObserver<UserIdentityBean>() {
            @Override
            public void onLoadSuccess(@NonNull UserIdentityBean bean) {
                cache.put(id, bean);
                callback.onLoaded(bean.name, bean.imgUrl);
            }

            @Override
            public void onLoadFailed(@NonNull LoadException e) {
                callback.onError();
            }
        });
    }

    public static void cacheIdentities(ArrayList<UserIdentityBean> list) {
        if(list == null || list.size() == 0) {
            return;
        }

        for(UserIdentityBean user : list) {
            // Keyed by identityId, so a later bean with the same id replaces an earlier one.
            cache.put(user.identityId, user);
        }
    }

    public static UserIdentityBean findActiveIdentity(ArrayList<UserIdentityBean> list) {
        // Returns the first bean whose state is true, or null if none is; a null list throws
        // NullPointerException.
        for(UserIdentityBean bean : list) {
            if(bean.state) {
                return bean;
            }
        }
        return null;
    }
}
