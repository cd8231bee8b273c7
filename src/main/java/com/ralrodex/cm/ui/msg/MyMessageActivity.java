package com.ralrodex.cm.ui.msg;

import android.os.Bundle;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

/**
 * My messages: two tabs, the replies to my comments (TAB_REPLY) and the praises they received
 * (TAB_PRAISE). The extra "to_msg_position" picks the tab to open on. Each tab's fragment shows a
 * dot on its title while it holds new messages (setBadge / clearBadge).
 */
public class MyMessageActivity extends BaseActivity {

    public static final int TAB_REPLY = 0;
    public static final int TAB_PRAISE = 1;

    /** Tab index selects the same slot in both arrays. */
    private String[] tabTitles = new String[]{ViewUtils.getString(R.string.my_msg_reply),
            ViewUtils.getString(R.string.my_msg_praise)};
    private Class[] tabFragments = new Class[]{MyMsgReplyFragment.class, MyMsgReceivePariseFragment.class};

    private TabHelper tabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        tabHelper = new TabHelper();
        tabHelper.init(this);
        tabHelper.setup(this, getSupportFragmentManager(), tabFragments, tabTitles, 1);
        tabHelper.selectTab(getIntent().getIntExtra("to_msg_position", TAB_REPLY));
    }

    /**
     * Shows the tab's dot while count is above zero, hides it otherwise.
     */
    public void setBadge(int tab, int count) {
        tabHelper.setBadge(tab, count > 0);
    }

    public void clearBadge(int tab) {
        tabHelper.setBadge(tab, false);
    }

    @Override
    public String getPageName() {
        return "我的消息";
    }
}
