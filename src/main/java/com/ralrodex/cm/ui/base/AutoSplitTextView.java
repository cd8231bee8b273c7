/*
 * TextView that puts its own line breaks into the text so it wraps at character boundaries to fit
 * the view width. onMeasure, once a measured width exists and differs from the one last split for,
 * rewrites the text through splitText and super.setText, then measures as usual. The setText
 * override resets lastMeasuredWidth to 0, so any new text is split again at the next measure.
 */
package com.ralrodex.cm.ui.base;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltaza.base.utils.StringUtils;

/**
 * 自动换行TextView
 */

public class AutoSplitTextView extends AppCompatTextView {
    private static final String TAG = "AutoSplitTextView";
    private boolean autoSplitEnabled = true;
    private int lastMeasuredWidth = 0;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        autoSplitEnabled = enabled;
    }

    /**
     * 在测量之前时对原文修改
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width from the previous pass; on the first measure it is 0, so splitting
        // starts at a later pass.
        int measuredWidth = getMeasuredWidth();
        if (measuredWidth > 0 && autoSplitEnabled && measuredWidth != lastMeasuredWidth) {
            String newText = splitText(this);
            if (!TextUtils.isEmpty(newText)) {
                super.setText(newText); // 实际设置文本
                // Set after super.setText, because setText(CharSequence) goes through the
                // overridden setText, which resets this field to 0.
                lastMeasuredWidth = measuredWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        lastMeasuredWidth = 0;
    }

    /**
     * 根据视图的width, 字体给文本内容增加换行符
     */
    private String splitText(TextView tv) {
        String rawText = tv.getText().toString(); // 原始文本
        if (StringUtils.isEmpty(rawText)) {
            return rawText;
        }

        Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        // Width left for text after padding; each line is measured against this.
        float tvWidth = tv.getMeasuredWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // A line that fits is copied whole; only longer lines go through the per-character
            // loop.
            float lineWidth = tvPaint.measureText(rawTextLine);
            if (lineWidth <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                // 换行
                float width = 0;
                int i = 0;
                while (i != rawTextLine.length()) {
                    char ch = rawTextLine.charAt(i);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    width += chWidth;
                    if (width <= tvWidth) {
                        sbNewText.append(ch);
                    } else if (width == chWidth) {
                        // 单个字符已超过可用宽度时直接追加，避免死循环
                        sbNewText.append(ch);
                    } else {
                        width = 0;
                        sbNewText.append("\n");
                        // The overflowing character is tried again as the first one of the new
                        // line. Example: width 10 with 4-wide chars gives a(4), b(8), then c
                        // reaches 12, so a break is added and c is retried with width 4.
                        i--;
                    }
                    i++;
                }
            }
            // Every line gets a trailing break here, and the last one is trimmed below.
            sbNewText.append("\n");
        }
        // 把结尾多余的\n去掉,
        if (!rawText.endsWith("\n")) {
            // Example: "ab" becomes "ab\n" and is trimmed back to "ab"; "ab\n" splits to just "ab"
            // and keeps its break.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
