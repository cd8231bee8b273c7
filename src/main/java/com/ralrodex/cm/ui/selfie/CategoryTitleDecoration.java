/*
 * Draws a category title above each row of a two-column RecyclerView grid. Every item gets 25dp of
 * top space, and onDraw writes one title per row into that space, taking it from the list by row
 * number.
 */
package com.ralrodex.cm.ui.selfie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;

public class CategoryTitleDecoration extends RecyclerView.ItemDecoration {
    private ArrayList<String> titles;
    private Paint paint;

    CategoryTitleDecoration(ArrayList<String> titles) {
        this.titles = titles;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(40);
        paint.setColor(Color.BLACK);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Applied to every item, so both cells of a row reserve the same strip that the title is
        // drawn into.
        outRect.top = ViewUtils.dpToPx(25);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int count = parent.getChildCount();
        // 每行两项，每行绘制一个标题
        for (int i = 0; i < count; i+=2) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // The row number indexes titles: adapter position 5 is row 2 and uses titles.get(2),
            // so titles needs one entry for every row that can be shown.
            int pos = position / 2;
            String title = titles.get(pos);
            // The text baseline sits 5dp above the item, inside the 25dp gap.
            c.drawText(title, left, view.getTop() - ViewUtils.dpToPx(5), paint);
        }
    }
}
