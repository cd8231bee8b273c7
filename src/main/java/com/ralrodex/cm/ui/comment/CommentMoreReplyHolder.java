/*
 * Renders the more-replies row that the comment list shows for Integer items, formatting the count
 * into the comment_more_text string. A tap on the row's layout goes to the owning
 * ListDataController's onItemClick, which CommentListFragment sets up as a ReplyListPresenter.
 */
package com.ralrodex.cm.ui.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

public class CommentMoreReplyHolder extends ItemRenderer<ListDataController, Integer> {

    private ListDataController owner;
    private TextView countView;

    @Override
    public View createView(Activity activity, ViewGroup listView, ListDataController owner) {
        this.owner = owner;
        View view = ViewUtils.inflate(activity, R.layout.comment_item_more_reply);
        bindClickListener(view, R.id.more_reply_layout);
        countView = (TextView) findView(view, R.id.reply_rest_count_tv);
        return view;
    }

    @Override
    public void bind(Integer count) {
        countView.setText(ViewUtils.formatString(R.string.comment_more_text, count));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.more_reply_layout){
            owner.onItemClick();
        }
    }
}
