package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ralrodex.cm.R;

/**
 * A dialog without title or frame over a transparent window, so only its content view shows.
 */
public class TransparentDialog extends Dialog {

    public TransparentDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }
}
