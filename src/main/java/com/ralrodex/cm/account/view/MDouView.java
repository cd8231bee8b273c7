/*
 * Callbacks AccountPresenter invokes; showMDou receives null when the balance request fails.
 */
package com.ralrodex.cm.account.view;

import android.support.annotation.Nullable;

import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

public interface MDouView {

    void showMDou(@Nullable MDouBean bean);

    void onLogOffSuccess();

    void showLogOffError(boolean needAuth);

}
