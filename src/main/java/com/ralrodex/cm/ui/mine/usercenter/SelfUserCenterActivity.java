package com.ralrodex.cm.ui.mine.usercenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.user.ProfilePresenter;
import com.ralrodex.cm.business.page.user.ProfileView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardListBean;

import java.util.ArrayList;

/**
 * The signed-in user's own page: the header (face, editable resume, current identity), the
 * birthday and constellation, and the achievement cards.
 */
public class SelfUserCenterActivity extends AbsPageActivity implements ProfileView {

    private UserInfoBean userInfo;
    private MultiTypeAdapter adapter;
    private final ArrayList<Object> items = new ArrayList<>();

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        activityConfig.hasToolbar = true;
    }

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_center);
        RecyclerView listView = findView(R.id.user_center_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterBuilder()
                .register(IdentityListBean.class, ResumeHeaderHolder.class)
                .register(UserInfoBean.class, BirthdayConstellationHolder.class)
                .register(String.class, RecyclerTitleHolder.class)
                .register(ACardListBean.class, CardListHolder.class)
                .buildRecyclerAdapter(this);
        listView.setAdapter(adapter);
        return new ProfilePresenter(this);
    }

    /**
     * @param list identities, user info and achievement cards, in this order
     */
    @Override
    public void showProfile(ArrayList<Object> list) {
        userInfo = (UserInfoBean) list.get(1);
        items.clear();
        // The header shows the identities and reads the user info from getUserInfo.
        items.add(list.get(0));
        items.add(userInfo);
        ACardListBean cards = (ACardListBean) list.get(2);
        if (cards.list != null && !cards.list.isEmpty()) {
            items.add(ViewUtils.getString(R.string.user_center_medals));
            items.add(cards);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The signed-in user, once loaded.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * The face was tapped: the face is changed on the edit-info page.
     */
    public void pickAvatar() {
        ActivityNavigator.openEditUserInfo(this);
    }

    @Override
    public String getPageTitle() {
        return "个人中心";
    }

    @Override
    public String getPageName() {
        return "个人中心";
    }
}
