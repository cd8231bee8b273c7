package com.ralrodex.cm.ui.mine.usercenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.user.ProfileView;
import com.ralrodex.cm.business.page.user.UserProfilePresenter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardListBean;

import java.util.ArrayList;

/**
 * Another user's page, opened with the extra "userId": the header (face, resume, identity), the
 * birthday and constellation, the books the user subscribed to, the user's cards and medals.
 */
public class UserCenterActivity extends AbsPageActivity implements ProfileView {

    /** Books and cards sit four to a row; the other items take the whole row. */
    private static final int SPAN_COUNT = 4;

    private String userId;
    private UserInfoBean userInfo;
    private MultiTypeAdapter adapter;
    private final ArrayList<Object> items = new ArrayList<>();

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        activityConfig.hasToolbar = true;
    }

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userId");
        setContentView(R.layout.activity_user_center);
        RecyclerView listView = findView(R.id.user_center_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                return item instanceof BookItemBean || item instanceof CardDetailBean ? 1 : SPAN_COUNT;
            }
        });
        listView.setLayoutManager(layoutManager);
        adapter = new AdapterBuilder()
                .register(IdentityListBean.class, UserCenterHeaderHolder.class)
                .register(UserInfoBean.class, BirthdayConstellationHolder.class)
                .register(String.class, RecyclerTitleHolder.class)
                .register(BookItemBean.class, SubscribedBookHolder.class)
                .register(CardDetailBean.class, CardLayoutHolder.class)
                .register(ACardListBean.class, CardListHolder.class)
                .buildRecyclerAdapter(this);
        listView.setAdapter(adapter);
        return new UserProfilePresenter(this, userId);
    }

    /**
     * @param list user info, identities, books, cards and medals, in this order
     */
    @Override
    public void showProfile(ArrayList<Object> list) {
        userInfo = (UserInfoBean) list.get(0);
        items.clear();
        // The header shows the identities and reads the user info from getUserInfo.
        items.add(list.get(1));
        items.add(userInfo);
        BookListBean books = (BookListBean) list.get(2);
        if (books.list != null && !books.list.isEmpty()) {
            items.add(ViewUtils.getString(R.string.user_center_books));
            items.addAll(books.list);
        }
        CardListBean cards = (CardListBean) list.get(3);
        if (cards.list != null && !cards.list.isEmpty()) {
            items.add(ViewUtils.getString(R.string.user_center_cards));
            items.addAll(cards.list);
        }
        ACardListBean medals = (ACardListBean) list.get(4);
        if (medals.list != null && !medals.list.isEmpty()) {
            items.add(ViewUtils.getString(R.string.user_center_medals));
            items.add(medals);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        setToolbarTitle(userInfo.getUserName());
    }

    /**
     * The user shown, once loaded.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * The id of the user shown. (Not getUserId: android-all's Context has an int getUserId.)
     */
    public String getPageUserId() {
        return userId;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public String getPageName() {
        return "他人个人中心";
    }
}
