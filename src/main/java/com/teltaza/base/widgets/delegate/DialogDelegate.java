package com.teltaza.base.widgets.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public abstract class DialogDelegate extends ClickBinder {

    private Activity activity;

    private Dialog dialog;

    private boolean cancelable = true;

    /**
     * The delegate's onDialogReady runs before the view is set on the dialog, since
     * createContentView returns first.
     */
    public final void attachTo(Activity act, Dialog dialog) {
        activity = act;
        dialog.setContentView(createContentView(act, dialog));
    }

    /**
     * Creates the content view and then notifies {@link #onDialogReady(Activity, Dialog)}.
     *
     * @return The created content view.
     */
    public final View createContentView(Activity act, Dialog dialog) {
        activity = act;
        this.dialog = dialog;
        View view = createView(act);

        onDialogReady(act, dialog);

        return view;
    }

    /**
     * Callback method that is invoked with the {@link Dialog} is ready.
     *
     * @param act    The activity 弹出 Dialog 的 activity.
     * @param dialog The created {@link Dialog} instance.
     */
    protected void onDialogReady(Activity act, Dialog dialog) {

    }

    protected void dismissDialog() {
        // The dialog and activity are always set together in createContentView, so a non-null
        // dialog implies an activity.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    protected void cancelDialog() {
        // Honours this delegate's flag even when it was set before any dialog was bound.
        if (dialog != null && cancelable) {
            dialog.cancel();
        }
    }

    /**
     * Before a dialog is bound, only the stored flag changes; it is not pushed to a dialog bound
     * later.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Creates the content view of the dialog.
     *
     * @return The inflated view.
     */
    protected abstract View createView(Activity act);
}
