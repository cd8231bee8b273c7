package com.ralrodex.cm.ui.mine.usercenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.user.IdentityPresenter;
import com.ralrodex.cm.business.page.user.IdentityView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import java.util.ArrayList;

/**
 * The user's identities: a header with the current one and its period, the awarded identities in
 * a row, then every identity three to a row; tapping one makes it the current identity.
 * With the extra "check_award" true the weekly award rank is claimed first.
 */
public class EditUserIdentityActivity extends AbsPageActivity implements IdentityView {

    private static final int SPAN_COUNT = 3;

    private IdentityPresenter presenter;
    private MultiTypeAdapter adapter;
    private final ArrayList<Object> items = new ArrayList<>();

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        activityConfig.hasToolbar = true;
    }

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_center);
        initList();
        presenter = new IdentityPresenter(this, false);
        if (getIntent().getBooleanExtra("check_award", false)) {
            presenter.getPresenter();
        }
        return presenter;
    }

    private void initList() {
        RecyclerView listView = findView(R.id.user_center_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        // The header and the awarded row take the whole width; each identity one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof UserIdentityBean ? 1 : SPAN_COUNT;
            }
        });
        listView.setLayoutManager(layoutManager);
        adapter = new AdapterBuilder()
                .register(UserInfoBean.class, IdentityHeaderHolder.class)
                .register(IdentityListBean.class, IdentityListHolder.class)
                .register(UserIdentityBean.class, IdentityItemHolder.class)
                .buildRecyclerAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * @param data user info, the awarded identities and all identities, in this order
     */
    @Override
    public void showIdentities(ArrayList<Object> data) {
        items.clear();
        items.add(data.get(0));
        IdentityListBean awarded = (IdentityListBean) data.get(1);
        if (awarded.list != null && !awarded.list.isEmpty()) {
            items.add(awarded);
        }
        IdentityListBean all = (IdentityListBean) data.get(2);
        if (all.list != null) {
            items.addAll(all.list);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by IdentityItemHolder when an identity is tapped.
     */
    public void selectIdentity(UserIdentityBean identity) {
        if (identity.state) {
            return;
        }
        presenter.changeIdentity(identity.identityId);
    }

    @Override
    public void onIdentityChanged(int identityId) {
        if (identityId == -1) {
            ToastUtils.showToast(R.string.failed_modify);
            return;
        }
        for (Object item : items) {
            if (item instanceof UserIdentityBean) {
                UserIdentityBean identity = (UserIdentityBean) item;
                identity.state = identity.identityId == identityId;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The weekly award rank was claimed (true) or not: a claim adds identities, so the page is
     * loaded again.
     */
    @Override
    public void showAwardRank(boolean hasAward) {
        if (hasAward) {
            presenter.loadPageData(true);
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.user_identity);
    }

    @Override
    public String getPageName() {
        return "身份";
    }
}
