/*
 * Renders one support-rank row: the user's face, the acclaim value or a no-user placeholder, a
 * divider, and a rank label. The value from host.getViewType() serves as the zero-based row
 * position. Positions 0 to 2 get white text over a badge drawable whose level is the position, and
 * later rows get plain grey text. A click opens the user center only when the row has a userId.
 */
package com.ralrodex.cm.ui.aid.rank;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserAidRankBean;

public class AidRankItemHolder extends ItemRenderer<ListDataController, UserAidRankBean> {

    private Activity activity;
    private ListDataController host;

    private UserFaceViewHolder userInfoHolder;
    private TextView aidValueText;
    private TextView noUserText;
    private ImageView rankBg;
    private TextView rankText;
    private View dividerLine;

    private UserAidRankBean item;

    @Override
    public View createView(Activity context, ViewGroup container, ListDataController host) {
        this.activity = context;
        this.host = host;
        View view = ViewUtils.inflate(context, R.layout.aid_rank_item, container);
        aidValueText = (TextView) findView(view, R.id.user_aid_value_text);
        rankText = (TextView) findView(view, R.id.aid_rank_text);
        noUserText = (TextView) findView(view, R.id.no_user_text);
        rankBg = (ImageView) findView(view, R.id.aid_rank_bg);
        dividerLine = findView(view, R.id.divider_line);
        userInfoHolder = new UserFaceViewHolder(view);
        // A click on the row layout reaches onClick.
        bindClickListener(view, R.id.aid_rank_item_layout);
        return view;
    }

    @Override
    public void bind(UserAidRankBean item) {
        this.item = item;
        userInfoHolder.bindUserFace(item);

        // A row with a null or empty userId shows the placeholder instead of a value.
        if (TextUtils.isEmpty(item.userId)) {
            aidValueText.setVisibility(View.INVISIBLE);
            noUserText.setVisibility(View.VISIBLE);
        } else {
            noUserText.setVisibility(View.GONE);
            aidValueText.setVisibility(View.VISIBLE);
            aidValueText.setText(ViewUtils.formatString(R.string.aid_value, new Object[]{item.acclaimVal}));
        }
        int position = host.getViewType();
        // The divider is hidden on the last row. For example, with 10 rows, position 9 hides it.
        dividerLine.setVisibility(position != host.getItemCount()-1 ? View.VISIBLE : View.INVISIBLE);

        if(position>=3){
            rankText.setTextColor(ViewUtils.getColor(R.color.black_text_third_level));
            rankBg.setVisibility(View.GONE);

        }else{
            rankText.setTextColor(0xFFFFFFFF);
            Drawable background=ViewUtils.getDrawable(R.drawable.user_aid_rank_bg);
            // Only positions 0, 1 or 2 reach here, so the drawable's level is one of those three
            // values.
            background.setLevel(position);
            rankBg.setVisibility(View.VISIBLE);
            rankBg.setBackground(background);
        }
        // The displayed rank is position + 1, so position 0 shows as rank 1.
        rankText.setText(ViewUtils.formatString(R.string.num_rank, new Object[]{position+1}));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rows without a userId ignore clicks.
        if(TextUtils.isEmpty(item.userId)){
            return;
        }
        ActivityNavigator.openUserCenter(activity, item);
    }
}
