/*
 * Contract for changing a book's subscription: the presenter takes a callback, the wanted state
 * and a book id, reporting the outcome through onResult.
 */
package com.ralrodex.cm.business.subscribe;

import io.reactivex.annotations.NonNull;

public interface SubscribeContract {
    interface Callback {
        void onResult(boolean subscribe);
    }

    interface Presenter {
        void subscribe(@NonNull Callback callback, boolean subscribe, @NonNull String bookId);
    }

    interface PresenterProvider {
        @NonNull
        Presenter getPresenter();
    }
}
