package com.ralrodex.cm.ui.msg;

import android.os.Bundle;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

/**
 * My messages: the replies to my comments (TAB_REPLY), the praises they received (TAB_PRAISE), and
 * the system pushes and private messages, which the mine tab's message dot counts too (TAB_PUSH,
 * TAB_PRIVATE; SysInfoActivity holds the same two). The extra "to_msg_position" picks the tab to
 * open on. The reply and praise tabs show a dot on their title while they hold new messages
 * (setBadge / clearBadge).
 */
public class MyMessageActivity extends BaseActivity {

    public static final int TAB_REPLY = 0;
    public static final int TAB_PRAISE = 1;
    public static final int TAB_PUSH = 2;
    public static final int TAB_PRIVATE = 3;

    /** Tab index selects the same slot in both arrays. */
    private String[] tabTitles = new String[]{ViewUtils.getString(R.string.my_msg_reply),
            ViewUtils.getString(R.string.my_msg_praise), ViewUtils.getString(R.string.push),
            ViewUtils.getString(R.string.private_msg)};
    private Class[] tabFragments = new Class[]{MyMsgReplyFragment.class, MyMsgReceivePariseFragment.class,
            SysPushInfoFragment.class, PrivateMsgFragment.class};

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
