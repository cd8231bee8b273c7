/*
 * Draws the achievement share card into a fixed 750x1334 bitmap. It paints a white background and
 * a pink panel from (35,35) to (715,1000), puts the logo at the top right and centers the cover
 * image at 80% scale inside the panel. Below the panel it draws a two-colour title and a wrapped,
 * centered description. The description is broken into lines in splitLines, joined with newlines
 * and drawn through a StaticLayout that is centered in its box.
 */
package com.ralrodex.cm.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.share.info.ShareACardInfo;
import com.teltaza.base.utils.BitmapManager;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.Vector;

/**
 * Draws the achievement share card into a 750x1334 bitmap.
 */
public class ShareCardRenderer {

    public static Bitmap renderCard(ShareACardInfo info) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // RGB_565 has no alpha, which is acceptable because the whole canvas is painted white
        // first.
        Bitmap bitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        RectF coverRect = new RectF(35, 35, 715, 1000);
        paint.setColor(Color.parseColor("#FFDEE2"));
        canvas.drawRect(coverRect, paint);
        Bitmap logo = BitmapFactory.decodeResource(ViewUtils.getResources(), R.drawable.pic_my_achievement_card_share_logo);
        // The whole logo is scaled into a 148x52 box starting at (547,55).
        Rect start = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        Rect end = new Rect(547, 55, 695, 107);
        canvas.drawBitmap(logo, start, end, paint);
        Bitmap coverBitmap;
        // An empty cover URL means the bundled resource id is used; otherwise the cached download
        // is used, and a null from either path falls back to the default cover below.
        if (TextUtils.isEmpty(info.coverUrl)) {
            coverBitmap = BitmapFactory.decodeResource(CMApp.getInstance().getResources(), info.coverResId);
        } else {
            coverBitmap = BitmapManager.loadCachedBitmap(info.coverUrl);
        }
        if (coverBitmap == null) {
            coverBitmap = ((BitmapDrawable) ViewUtils.getDrawable(R.drawable.default_img_cover_1)).getBitmap();
        }

        int width = coverBitmap.getWidth();
        int height = coverBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);
        // Scales by 0.8, then centers in the panel, whose height is 1000-35=965 and top is 35. For
        // example, a 500x600 cover becomes 400x480 and is placed at x=(750-400)/2=175,
        // y=(int)((965-480)/2+35)=277.
        matrix.postTranslate((int) ((750 - 0.8f * width) / 2), (int) ((965 - height * 0.8f) / 2 + 35));
        canvas.drawBitmap(coverBitmap, matrix, paint);

        if (!StringUtils.isEmpty(info.title)) {
            paint.setColor(ViewUtils.getColor(R.color.standard_text_color_gray));
            paint.setTextSize(45);
            paint.setFakeBoldText(true);
            // The title is expected to hold an underscore: the part before it is drawn gray and
            // the part after it yellow.
            String[] strings = info.title.split("_");
            Rect bounds = new Rect();
            paint.getTextBounds(info.title, 0, info.title.length(), bounds);
            // Width is measured on the whole title, underscore included, plus a 30px gap, and the
            // pair is centered on that width.
            int wholeWith = bounds.width() + 30;
            int startX = (750 - wholeWith) / 2;
            canvas.drawText(strings[0], startX, 1094, paint);
            paint.setColor(ViewUtils.getColor(R.color.yellow));
            // The second part's x estimates the first part's width as its character count times
            // the 45px text size, plus the gap; a 4-character first part puts the second at
            // startX+210.
            canvas.drawText(strings[1], startX + strings[0].length() * 45 + 30, 1094, paint);
        }
        if (!StringUtils.isEmpty(info.desc)) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            textPaint.setTextSize(28);
            // The description box is 542px wide and runs from y=1120 to the bitmap's bottom edge,
            // 214px tall.
            drawWrappedText(textPaint, new RectF(104, 1120, 646, 1334), canvas, info.desc);
        }
        return bitmap;
    }

    private static void drawWrappedText(TextPaint paint, RectF bounds, Canvas canvas, String text) {
        // Only as many lines as fit the box height are kept, so overflowing text is dropped.
        Vector<String> strings = splitLines(paint, text, bounds.height(), bounds.width());
        String fullText = joinLines(strings);
        StaticLayout staticLayout = new StaticLayout(fullText, paint, (int) bounds.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        canvas.save();
        // With center-aligned paint, each layout line draws centered on the translated origin,
        // which is why x is the box's midpoint.
        paint.setTextAlign(Paint.Align.CENTER);
        float x = bounds.left + (bounds.width()) / 2;
        // Centers the block vertically: the unused height (box height minus line count times line
        // height) is split evenly above and below.
        float y = bounds.top + (bounds.height() - lineHeight(paint) * strings.size()) / 2;
        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    private static String joinLines(Vector<String> strings) {
        StringBuffer sb = new StringBuffer();
        for (String string : strings) {
            // Every line, the last included, gets a trailing newline, so the StaticLayout breaks
            // exactly where splitLines did.
            sb.append(string + "\n");
        }
        return sb.toString();
    }

    /**
     * Breaks the text into lines no wider than the given width, stopping once as many lines as fit the height are made.
     */
    private static Vector splitLines(TextPaint paint, String text, float height, float width) {
        Vector<String> vector = new Vector<String>();
        // The line budget is the box height over the line height, truncated; with a 214px box and
        // a 40px line this allows 5 lines.
        int total = (int) (height / lineHeight(paint));
        int textLength = text.length();
        int index = 0;
        int currentTextWidth = 0;
        int start = 0;
        for (; index < textLength; index++) {
            char charAt = text.charAt(index);
            float[] widths= new float[1];
            paint.getTextWidths(String.valueOf(charAt), widths);
            // An explicit newline ends the line and is itself dropped.
            if (charAt == '\n') {
                total--;
                vector.addElement(text.substring(start, index));
                start = index + 1;
                currentTextWidth = 0;
            }
            else {
                // Widths are rounded up per character before summing, so a line can end slightly
                // earlier than exact measuring would allow.
                currentTextWidth += (int) Math.ceil(widths[0]);
                // On overflow the line ends before the current character, and index-- makes the
                // loop read that character again as the first of the next line.
                if (currentTextWidth > width) {
                    total--;
                    vector.addElement(text.substring(start, index));
                    currentTextWidth = 0;
                    start = index;
                    index--;
                }
                else if (index == textLength - 1) {
                    total--;
                    vector.addElement(text.substring(start, textLength));
                }
            }
            // Stops once the budget is used up, leaving any remaining text undrawn.
            if (total == 0){
                break;
            }
        }
        return vector;
    }

    /**
     * The full line height from the font's top to its bottom, used both for the line budget and
     * for vertical centering.
     */
    private static float lineHeight(TextPaint paint) {
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }

}
