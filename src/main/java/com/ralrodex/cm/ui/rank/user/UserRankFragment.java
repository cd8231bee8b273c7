/*
 * Shows the daily rich-user ranking: the top three in a list header, the rest in the list body,
 * and the user's own row below. RankUserPresenter loads data and calls back into the show methods.
 * Adapter changes rebind the header, and becoming visible both shows the "mine" row and reloads.
 */
package com.ralrodex.cm.ui.rank.user;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.GifDialogHelper;
import com.ralrodex.fk2.ui.AbsLoadFragment;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.fk3.adapter.BaseListAdapter;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.bean.comic.MineRankBean;
import com.teltaza.ebk.provider.api.bean.comic.UserRankItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户排行榜页
 */
public class UserRankFragment extends AbsLoadFragment implements UserRankContract.UserRankView
        , BaseListAdapter.ItemClickListener {

    private ListView listView;
    private UserRankContract.UserRankPresenter presenter;
    private MineRankHolder mineHolder;

    private UserRankHeadHolder headHolder;
    private ClassItemAdapter<UserRankItemBean> adapter;
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        inflateView(R.layout.user_rank_fragment);
        // The presenter is created before the views so that listeners set up in initListViews
        // already have a presenter to call.
        presenter = new RankUserPresenter(this);
        initListViews();
        initAdapter();
    }

    private void initListViews() {
        listView = (ListView) findView(2131297119);
        mineHolder = new MineRankHolder(findView(R.id.user_rank_mine_layout), getActivity());
        refreshLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        // Only pull-down is active, so onLoadMore below is never used.
        refreshLayout.setCanPullUp(false);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down refresh goes through the presenter's loadMore rather than refresh.
                presenter.loadMore();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    private void initAdapter() {
        adapter = new ClassItemAdapter<>(getActivity(), UserRankItemHolder.class);
        adapter.setOnItemClickListener(this);
        headHolder = new UserRankHeadHolder(adapter);
        View view = headHolder.createView(getActivity());
        // The header is hidden until showRank has something to show.
        headHolder.setVisible(false);
        // Each adapter change, including notifyDataSetChanged after the embrace target is set,
        // rebinds the top three. The header holders share this adapter's extras, so they pick up
        // the new userName too.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                headHolder.refresh();
            }
        });
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        // The "mine" row follows page visibility, and each time the page becomes visible the data
        // reloads.
        dispatchVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            presenter.refresh();
        }
    }

    @Override
    public void showMine(MineRankBean mineRankBean) {
        mineHolder.bind(mineRankBean);
        // 拥抱腿绑定回调
        if (mineRankBean != null && mineRankBean.target != null) {
            adapter.putExtra("userName", mineRankBean.target.userName);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRank(List<UserRankItemBean> items) {
        // Empty or null input leaves the previous header and list on screen.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        List<UserRankItemBean> headItems = new ArrayList<>();
        List<UserRankItemBean> adapterItems = new ArrayList<>();
        // The first three items go to the header and the rest to the list: 10 items give 3 in the
        // header and 7 rows, while 2 items give 2 in the header and none below.
        for (int i = 0; i < items.size(); i++) {
            if (i < 3) {
                headItems.add(items.get(i));
            } else {
                adapterItems.add(items.get(i));
            }
        }
        headHolder.setVisible(true);
        headHolder.bindItems(headItems);
        adapter.setData(adapterItems);
    }

    @Override
    public void showAward(String award) {
        if (StringUtils.isEmpty(award)) {
            return;
        }
        String leg = ViewUtils.getString(R.string.embrace_legs_award_info);
        int startColor = leg.length();
        // The span covers just the award inside the label: a 5-character label plus the award "20"
        // colours characters 5 to 7.
        int endColor = award.length() + startColor;
        SpannableString awardText = new SpannableString(leg + award + "奖励");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold));
        awardText.setSpan(colorSpan, startColor, endColor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        GifDialogHelper.showTimedGifDialog(getActivity(), R.drawable.ban_legs_icon,  awardText, 1000L, false);
    }

    @Override
    public void dispatchVisibleHint(boolean visible) {
        mineHolder.setVisible(visible);
        ViewUtils.setVisible(findView(R.id.user_rank_mine_line), visible);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            refreshLayout.getPromptLayoutHelper().showLoading();
        } else {
            refreshLayout.getPromptLayoutHelper().hidePrompt();
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void showError(int type) {
        // Error type 10 retries through refresh; any other type retries through loadMore.
        if (type == 10) {
            refreshLayout.getPromptLayoutHelper().showPrompt(type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.refresh();
                }
            });
        } else {
            refreshLayout.getPromptLayoutHelper().showPrompt(type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadMore();
                }
            });
        }
    }


    @Override
    public boolean isActive() {
        // The view counts as inactive once it is detached or its activity is finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onItemClick(View v, BaseItemHolder holder) {
        // Only taps on the embrace text of a row that holds a UserRankItemBean reach the
        // presenter.
        if (v.getId() == R.id.embrace_legs_text && holder.getData() instanceof UserRankItemBean) {
            UserRankItemBean item = (UserRankItemBean) holder.getData();
            presenter.embraceLegs(item);
        }
    }

    @Override
    public String getTitle() {
        return "土豪日榜";
    }
}
