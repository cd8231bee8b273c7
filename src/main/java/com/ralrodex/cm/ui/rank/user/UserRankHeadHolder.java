/*
 * Builds the header of the user rank list, showing up to three top users with their spending and
 * an explain link. Each slot is a UserRankItemHolder that shares the list's adapter, so the
 * adapter's extras reach the header too. createView must run before bindItems, and refresh rebinds
 * the last items when the adapter changes.
 */
package com.ralrodex.cm.ui.rank.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.UserRankItemBean;

import java.util.List;

/**
 * 排行榜头部，展示前三名
 */
public class UserRankHeadHolder extends ClickBinder {

    private int[] itemIds = new int[] {R.id.head_sub_item_1,
            R.id.head_sub_item_2, R.id.head_sub_item_3};
    /**
     * One holder per slot id; the two arrays must keep the same length.
     */
    private UserRankItemHolder[] itemHolders = new UserRankItemHolder[itemIds.length];

    private List<UserRankItemBean> items;
    private ClassItemAdapter<UserRankItemBean> adapter;
    private TextView consumeText1;
    private TextView consumeText2;
    private TextView consumeText3;

    private View rootView;
    private Activity activity;

    public UserRankHeadHolder(ClassItemAdapter<UserRankItemBean> adapter) {
        this.adapter = adapter;
    }

    protected View createView(Activity activity) {
        rootView = ViewUtils.inflate(activity, R.layout.user_rank_head_layout);
        // activity is set before the loop because createItemHolder hands it to each slot holder.
        this.activity = activity;
        for (int i = 0; i < itemIds.length; i++) {
            View v = findView(rootView, itemIds[i]);
            itemHolders[i] = createItemHolder(v);
        }

        bindClickListener(rootView, R.id.user_rank_explain);
        consumeText1 = (TextView) findView(rootView, R.id.consume_m_text1);
        consumeText2 = (TextView) findView(rootView, R.id.consume_m_text2);
        consumeText3 = (TextView) findView(rootView, R.id.consume_m_text3);
        return rootView;
    }

    private UserRankItemHolder createItemHolder(View v) {
        UserRankItemHolder holder = new UserRankItemHolder();
        // Sharing the adapter gives the slot holder the adapter's extras, such as the embrace
        // target's userName.
        holder.setAdapter(adapter);
        holder.bindView(v, activity);
        return holder;
    }

    public void bindItems(List<UserRankItemBean> items) {
        this.items = items;
        // A null list counts as zero items, which hides every slot.
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < itemHolders.length; i++) {
            UserRankItemHolder holder = itemHolders[i];
            // Slots past the item count are hidden: 2 items show slots 0 and 1 and hide slot 2.
            if (count > i) {
                holder.setVisible(true);
                holder.bind(i, items.get(i));
                if (i == 0) {
                    consumeText1.setVisibility(View.VISIBLE);
                    consumeText1.setText(ViewUtils.formatString(R.string.user_rank_consume, StringUtils.formatCount(items.get(0).mbeans)));
                } else if (1 == i) {
                    consumeText2.setVisibility(View.VISIBLE);
                    consumeText2.setText(ViewUtils.formatString(R.string.user_rank_consume, StringUtils.formatCount(items.get(1).mbeans)));
                } else if (2 == i) {
                    consumeText3.setVisibility(View.VISIBLE);
                    consumeText3.setText(ViewUtils.formatString(R.string.user_rank_consume, StringUtils.formatCount(items.get(2).mbeans)));
                }
            } else {
                holder.setVisible(false);
            }
        }
    }

    /**
     * Items are kept so this can rebind with fresh adapter extras; before any bindItems it hides
     * all slots.
     */
    public void refresh() {
        bindItems(this.items);
    }

    public void setVisible(boolean visible) {
        ViewUtils.setVisible(rootView, visible);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the explain view records a statistics event with the page name, then opens the
        // explain web page titled from a string resource.
        if (v.getId() == R.id.user_rank_explain) {
            UmengStatistics.getInstance().rankExplainPageEnterCount(ViewUtils.getString(R.string.bind_legs_explain_title));
            CustomEventManager.getInstance().putParam("viewName", "土豪日榜");
            ActivityNavigator.openWebSubject(activity, WebUrls.getBindLegUrl(), ViewUtils.getString(R.string.bind_legs_explain_title), "土豪日榜");
        }
    }
}
