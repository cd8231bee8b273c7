/*
 * Renders the rank section: the number of users who finished, highlighted in red, above a
 * horizontal list of ranked users drawn by UserRankItemHolder. The activity adds this row only
 * when the rank list has entries.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRankBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRankListBean;

public class CollectionRankHolder extends ItemRenderer<ListDataController, CollectionRankListBean> {

    private TextView finishCountText;
    /**
     * Inner adapter for the user list, built in createView and refilled in bind.
     */
    private MultiTypeAdapter adapter;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        View rankView = ViewUtils.inflate(activity, R.layout.card_collection_rank, parent);
        finishCountText = (TextView) findView(rankView, R.id.finish_count_text);
        RecyclerView recyclerView = (RecyclerView) findView(rankView, R.id.recycler_view);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = ViewUtils.dp2px(15);
                // The first user gets no left gap and every other user gets 16dp, the same gap
                // size UserRankItemHolder uses in its width formula.
                outRect.left = ViewUtils.dp2px(parent.getChildAdapterPosition(view) == 0 ? 0 : 16);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.adapter = createAdapter(activity);
        recyclerView.setAdapter(this.adapter);
        return rankView;
    }

    private MultiTypeAdapter createAdapter(Activity activity) {
        return new AdapterBuilder()
                .addHolder(CollectionRankBean.class, UserRankItemHolder.class)
                .buildRecyclerAdapter(activity);
    }

    @Override
    public void bind(CollectionRankListBean bindData) {
        // The red span starts at index 0 and is sized by the length of the count's text, so the
        // format string must begin with the count. A count of 120 gives a span sized 3.
        String finishCount = bindData.finishCount + "";
        SpannableString spannableString = StringUtils.createColorSpan(
                ViewUtils.formatString(R.string.card_collection_finish_count, bindData.finishCount),
                0, finishCount.length(), Color.RED, false, 0);
        finishCountText.setText(spannableString);
        adapter.setData(bindData.list);
        adapter.notifyDataSetChanged();
    }
}
