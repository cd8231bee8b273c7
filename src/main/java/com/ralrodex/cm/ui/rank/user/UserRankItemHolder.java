/*
 * Renders one ranked user for the rich-user list and for each header slot: face, rank, spending,
 * and either an embrace button or the embrace count. It opens the user centre when the view with
 * the bound click id is tapped.
 */
package com.ralrodex.cm.ui.rank.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserRankItemBean;

public class UserRankItemHolder extends BaseItemHolder<UserRankItemBean> {

    private View rootView;
    private TextView rankIndexText;
    private TextView consumeText;
    private UserFaceViewHolder infoHolder;
    private TextView embraceLegsText;

    private TextView legsCountText;
    private View legsCountLabel;
    private Activity activity;

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        View v = ViewUtils.inflate(activity, R.layout.user_rank_list_item);
        bindView(v, this.activity);
        return v;
    }

    public void bindView(View v, Activity activity) {
        // The first activity stays: createView sets it before calling here, and the header holder
        // passes its own.
        if (this.activity == null) {
            this.activity = activity;
        }
        rankIndexText = (TextView) findView(v, R.id.rank_index_text);
        consumeText = (TextView) findView(v, R.id.consume_m_text);
        embraceLegsText = (TextView) findView2(v, R.id.embrace_legs_text);
        rootView = v;
        legsCountText = (TextView) findView(v, R.id.embrace_legs_count);
        legsCountLabel = findView(v, R.id.embrace_legs_count_label);
        // onClick tests this same id to open the user centre.
        bindClickListener(v, 2131298176);
        infoHolder = new UserFaceViewHolder(v);
    }


    @Override
    protected void onBind() {
        infoHolder.bindUserFace(data);
        // The rank view may be missing from the inflated layout, so it is set only when found.
        if (rankIndexText != null) {
            rankIndexText.setText(String.valueOf(data.currRank));
        }
        consumeText.setText(ViewUtils.formatString(R.string.user_rank_consume, StringUtils.formatCount(data.mbeans)));

        bindLegsState();
    }

    // 自己未抱腿时显示抱腿按钮，否则显示该用户被抱腿的次数
    private void bindLegsState() {
        // The userName extra is set only after the viewer has embraced someone: while empty, each
        // row offers the embrace button; once set, rows show holdLegsNum instead.
        if (StringUtils.isEmpty((String) getExtra("userName"))) {
            embraceLegsText.setVisibility(View.VISIBLE);
            legsCountLabel.setVisibility(View.GONE);
            legsCountText.setVisibility(View.GONE);
        } else {
            embraceLegsText.setVisibility(View.GONE);
            legsCountLabel.setVisibility(View.VISIBLE);
            legsCountText.setVisibility(View.VISIBLE);
            legsCountText.setText(String.valueOf(data.holdLegsNum));
        }
    }

    public void setVisible(boolean visible) {
        ViewUtils.setVisible(rootView, visible);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The bound item is passed to the user centre, so this relies on onBind having run for the
        // current data.
        if (v.getId() == 2131298176) {
            ActivityNavigator.openUserCenter(activity, data);
        }
    }
}
