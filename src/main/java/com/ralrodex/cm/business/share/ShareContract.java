/*
 * Contract between a share UI and its presenter: the presenter takes the content first, then
 * shares by index, and a provider exposes a non-null presenter.
 */
package com.ralrodex.cm.business.share;

import android.app.Activity;

import com.ralrodex.share.model.ShareContent;

import io.reactivex.annotations.NonNull;

/**
 * 分享契约类
 */
public interface ShareContract {
    interface Presenter {
        void setShareInfo(ShareContent shareInfo);

        void share(Activity activity, int index);
    }

    interface PresenterProvider {
        @NonNull
        Presenter getSharePresenter();
    }
}
