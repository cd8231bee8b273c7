/*
 * Groups a three-column grid under date headings. dateMap maps the adapter position where each
 * date section starts to its date text. getItemOffsets leaves a 50dp gap above the first row of
 * each section and 1dp spacing elsewhere. onDraw writes the date into that gap, showing the
 * "today" string when the date equals the current day.
 */
package com.ralrodex.cm.ui.selfie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrodex.cm.R;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHeaderDecoration extends RecyclerView.ItemDecoration {
    private CloneableArrayMap<Integer, String> dateMap;
    private Paint paint;
    private String todayText;

    DateHeaderDecoration(CloneableArrayMap<Integer, String> dateMap) {
        this.dateMap = dateMap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(50);
        paint.setColor(Color.BLACK);

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        // Today's text is formatted once here in yyyy.MM.dd form and is not refreshed afterwards.
        // Map values only turn into the "today" string when they use exactly this form.
        todayText = format.format(new Date());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = outRect.right = ViewUtils.dpToPx(1);
        outRect.bottom = ViewUtils.dpToPx(1);
        // With a section starting at key 6, positions 6, 7 and 8 get the 50dp gap and position 9
        // gets 1dp.
        outRect.top = ViewUtils.dpToPx(isInSection(parent.getChildAdapterPosition(view)) ? 50 : 1);
    }

    // 是否位于某个日期分组的第一行（每行三项）
    private boolean isInSection(int pos) {
        // Scans every key, so the cost grows with the number of sections. A position matches when
        // it lies in one of the three slots starting at a key.
        for (Integer position : dateMap.keySet()) {
            if (pos - position >= 0 && pos - position < 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int count = parent.getChildCount();
        // Only every third child is checked, since a header is drawn once per row at its first
        // cell. isSectionHeader then requires an exact key match.
        for (int i = 0; i < count; i+=3) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (isSectionHeader(position)) {
                String date = dateMap.get(position);
                if (todayText.equals(date))
                    date = ViewUtils.getString(R.string.today);
                // The baseline sits 10dp above the item, inside the 50dp gap.
                c.drawText(date, left, view.getTop() - ViewUtils.dpToPx(10), paint);
            }
        }
    }

    private boolean isSectionHeader(int pos) {
        for (Integer position : dateMap.keySet()) {
            if (pos - position == 0) {
                return true;
            }
        }
        return false;
    }
}
