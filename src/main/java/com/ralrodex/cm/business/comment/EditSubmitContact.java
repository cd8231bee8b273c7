/*
 * Defines the contract between a comment input view and the business object behind it. The view
 * forwards send, detach and visibility changes to Business, which drives the view back through
 * hint, length, clear and dismiss calls.
 */
package com.ralrodex.cm.business.comment;

import com.teltaza.base.ui.activity.Checkable2;

import io.reactivex.annotations.NonNull;

public interface EditSubmitContact {

    interface EditSubmitContactIView extends Checkable2 {

        void setHint(CharSequence hint);

        void setHint(int resId);

        void setBusiness(Business business);

        void setMaxLength(int maxLength);

        void showInput();

        void dismiss();

        void clearText();

        void setBusinessSupplier(BusinessSupplier businessSupplier);

        void setSendEnabled(boolean isEnabled);

        /**
         * The businesses use this id for statistics and for bind-phone events.
         */
        String getItemId();
    }

    interface Business {

        void send(String content);

        void onDetach();

        void onVisibilityChanged(boolean isShow);
    }

    interface BusinessSupplier<B extends Business> {

        boolean isSupported();

        /**
         * Declared non-null, so callers can use the result without a check.
         */
        @NonNull
        B getBusiness();
    }
}
