package com.ralrodex.cm.business.subscribe;

import io.reactivex.annotations.e;

public interface SubscribeContract {
    interface Callback {
        /**
         * subscribe carries the result returned by the request, not the value that was requested.
         */
        void onResult(boolean subscribe);
    }

    interface Presenter {
        void subscribe(@e Callback callback, boolean subscribe, @e String bookId);
    }

    interface PresenterProvider {
        @e
        Presenter getPresenter();
    }
}
