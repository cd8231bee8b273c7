/*
 * Runs as a one-off task that asks the achievement service to drop a card and broadcasts the
 * returned card bean on the event bus for any subscribers. The request is sent from start(), after
 * the base task's own start logic has run.
 */
package com.ralrodex.cm.business.page.read.items.acclaim;

import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.BaseTask;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.card.DropACardBean;

import io.reactivex.annotations.NonNull;

public class DropCardPresenter extends BaseTask {
    @Override
    public void start() {
        super.start();
        dropCard();
    }

    private void dropCard() {
        ApiServices.getAchievementApi()
                   .dropACard(1)
                   .loadOnBackground()
                   .observeOn(RxSchedulers.mainThread())
                   .subscribe(new LoadSingleObserver<DropACardBean>() {
                       @Override
                       public void onLoadSuccess(@NonNull DropACardBean dropACardBean) {
                           // Delivery goes through the task's own post method after the
                           // main-thread callback, so the event bus receives the bean on whatever
                           // schedule that method uses.
                           post(new Runnable() {
                               @Override
                               public void run() {
                                   EventBusUtils.post(dropACardBean);
                               }
                           });
                       }

                       @Override
                       public void onLoadFailed(@NonNull LoadException e) {
                           // Every load error is intercepted, so a failed drop posts no event and
                           // reaches no subscriber.
                           e.interceptAll();
                       }
                   });
    }
}
