/*
 * Adds a clear icon as the right compound drawable. updateCleanButton sets the icon or removes it
 * based on focus and text length, and it runs at init, on every text change and on every focus
 * change. onTouchEvent treats an ACTION_UP in the icon's strip at the right edge as a request to
 * empty the box.
 */
package com.ralrodex.cm.ui.login.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralrodex.cm.R;

/**
 * An input box with a clean button at its right end: the button shows while the box has focus
 * and text, and a tap on it empties the box.
 */
public class CleanEditText extends EditText {

    private Drawable cleanDrawable;

    public CleanEditText(Context context) {
        super(context);
        init();
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cleanDrawable = getResources().getDrawable(R.drawable.icon_edit_clean);
        // setCompoundDrawables uses the bounds as given, so without this the icon would have zero
        // size.
        cleanDrawable.setBounds(0, 0, cleanDrawable.getIntrinsicWidth(), cleanDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCleanButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the first state right after construction; without focus the icon stays hidden.
        updateCleanButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateCleanButton();
    }

    private void updateCleanButton() {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? cleanDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked. DOWN and MOVE go to the superclass, which keeps normal focus
        // and cursor handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // With width 300, right padding 10 and a 40-px icon, left is 250, so any release at x
            // ≥ 250 clears the box, the padding included.
            int left = getWidth() - getPaddingRight() - cleanDrawable.getIntrinsicWidth();
            if (event.getX() >= left) {
                // Emptying the text fires onTextChanged, which hides the icon again.
                setText("");
                // The release is consumed, so the superclass does not also act on it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
