package com.ralrodex.cm.ui.base;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is drawn struck through, e.g. an original price beside a lower one.
 */
public class StrikeTextView extends TextView {

    public StrikeTextView(Context context) {
        super(context);
        init();
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
