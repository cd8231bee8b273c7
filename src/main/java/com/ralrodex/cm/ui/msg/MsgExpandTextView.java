package com.ralrodex.cm.ui.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teltaza.ebk.provider.api.bean.comic.FeedBackDetailBean;

/**
 * A message's text, shrunk to its first lines until tapped; each tap expands or shrinks it again
 * and tells the listener, so the holder can keep the state in its bean.
 */
public class MsgExpandTextView extends TextView implements View.OnClickListener {

    /** Lines shown while the text is shrunk. */
    private static final int SHRUNK_LINES = 3;

    private boolean isShrink;
    private ExpandListener expandListener;

    public interface ExpandListener {
        /**
         * @param isShrink whether the text is shrunk now
         */
        void onExpandChanged(boolean isShrink);
    }

    public MsgExpandTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public MsgExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public MsgExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * A private message's text, shrunk or not.
     */
    public void setPriMsgText(String content, boolean isShrink) {
        setText(content);
        applyShrink(isShrink);
    }

    /**
     * The answer to a user's feedback, followed by the feedback it answers (its title and text).
     */
    public void setFeedBackText(String content, FeedBackDetailBean.FeedbackBean feedback, boolean isShrink) {
        StringBuilder text = new StringBuilder(content == null ? "" : content);
        if (feedback != null && !TextUtils.isEmpty(feedback.content)) {
            text.append("\n\n");
            if (!TextUtils.isEmpty(feedback.typeName)) {
                text.append(feedback.typeName).append('：');
            }
            text.append(feedback.content);
        }
        setText(text);
        applyShrink(isShrink);
    }

    private void applyShrink(boolean shrink) {
        isShrink = shrink;
        if (shrink) {
            setMaxLines(SHRUNK_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }

    @Override
    public void onClick(View v) {
        applyShrink(!isShrink);
        if (expandListener != null) {
            expandListener.onExpandChanged(isShrink);
        }
    }
}
