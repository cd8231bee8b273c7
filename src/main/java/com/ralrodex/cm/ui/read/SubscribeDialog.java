/*
 * Inflates the subscribe dialog layout with its update checkbox hidden. isChecked always returns
 * true, because checked is set only in the constructor.
 */
package com.ralrodex.cm.ui.read;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

class SubscribeDialog extends DialogDelegate {
    private boolean checked;

    public SubscribeDialog() {
        this.checked = true;
    }

    @Override
    protected View createView(Activity activity) {
        View view = ViewUtils.inflate(activity, R.layout.read_subscribe_dialog);
        CheckBox cb = (CheckBox) findView(view, R.id.open_update_cb);
        // Hidden, so the user cannot change the option and checked keeps its true value.
        cb.setVisibility(View.GONE);
        return view;
    }

    boolean isChecked(){
        return checked;
    }
}
