/*
 * Draws a vertical letter index and reports which letter a finger is over. setSections stores "#"
 * followed by the given keys. onDraw splits the height into equal slots, one per entry, and draws
 * each label centred horizontally with its baseline at the bottom of its slot. Touches map their y
 * position to a slot and call the listener only when the slot changes. The "#" slot is never
 * reported.
 */
package com.ralrodex.cm.ui.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

public class AlphabetSectionView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public AlphabetSectionView(Context context) {
        this(context, null);
    }

    public AlphabetSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AlphabetSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Paint paint;
    private ArrayList<String> sections = new ArrayList<>();
    /**
     * -1 means no slot is selected. ACTION_UP resets it to -1, so touching the same letter again
     * reports it again.
     */
    private int selectedIndex = -1;

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ViewUtils.dpToPx(12.f));
        paint.setColor(Color.parseColor("#77736B"));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        final int size = sections.size();
        // An empty list returns early, which avoids dividing by zero below.
        if (size == 0) return;
        // This uses integer division. For example, a height of 500 with 27 entries gives 18 px
        // slots and leaves 14 px unused at the bottom.
        final int unitHeight = height / size;
        for (int i = 0; i < size; i++) {
            String alpha = sections.get(i);
            // The baseline is the bottom of slot i. For example, i = 2 with 18 px slots gives y =
            // 54.
            canvas.drawText(alpha, width / 2 - paint.measureText(alpha) / 2
                    , unitHeight * i + unitHeight, paint);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        float y = event.getY();
        int oldSelected = selectedIndex;
        OnTouchingLetterChangedListener listener = touchListener;
        // For example, y = 250 on a 500 px view with 27 entries gives 13. A y at or below the
        // bottom edge gives size or more, which the range checks below reject.
        int curSection = (int) (y / getHeight() * sections.size());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // curSection > 0 excludes the "#" slot. Nothing is reported or selected without a
                // listener.
                if (oldSelected != curSection && listener != null && curSection > 0 && curSection < sections.size()) {
                    listener.onTouchingLetterChanged(sections.get(curSection));
                    selectedIndex = curSection;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelected != curSection && listener != null && curSection > 0 && curSection < sections.size()) {
                    listener.onTouchingLetterChanged(sections.get(curSection));
                    selectedIndex = curSection;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                invalidate();
                break;
        }
        // Every event is consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    private OnTouchingLetterChangedListener touchListener;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.touchListener = listener;
    }

    /**
     * Replaces all entries and redraws. "#" always sits at index 0.
     */
    public void setSections(Collection<String> keyCollection) {
        sections.clear();
        sections.add("#");
        sections.addAll(keyCollection);
        invalidate();
    }

}
