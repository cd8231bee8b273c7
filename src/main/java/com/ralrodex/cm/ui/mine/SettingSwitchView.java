package com.ralrodex.cm.ui.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

/**
 * The on/off switch of a setting row: a rounded track with a round knob, red and knob on the right
 * when on, gray and knob on the left when off. A tap flips it and tells the listener the new
 * state; {@link #setOn(boolean)} only shows a state and tells no one.
 */
public class SettingSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOpen);
    }

    private static final int DEFAULT_WIDTH = ViewUtils.dp2px(44);
    private static final int DEFAULT_HEIGHT = ViewUtils.dp2px(24);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setOn(!on);
        if (listener != null) {
            listener.onSwitchStateChange(on);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DEFAULT_WIDTH, widthMeasureSpec),
                resolveSize(DEFAULT_HEIGHT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(ViewUtils.getColor(on ? R.color.standard_text_color_red
                : R.color.standard_text_color_light_gray));
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = ViewUtils.dp2px(2);
        float knobX = on ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, track.centerY(), radius - inset, paint);
    }
}
