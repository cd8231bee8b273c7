package com.ralrodex.cm.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.AboutUsConfig;
import com.ralrodex.cm.data.api.WebUrls;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Arrow modes for a row: TYPE_FIRST shows the trailing arrow, and TYPE_SECOND makes it
     * invisible while it still takes up its space.
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.mine_about_us));
        ((TextView) findView(R.id.about_us_version_code)).setText("v" + AppUtils.getVersionName());

        ViewUtils.setVisible(findView(R.id.about_us_top_line), !AboutUsConfig.isConfigComplete());

        // Each contact row takes its visible text from the config's name getter. An empty value
        // hides that row entirely.
        setWeiboItem(AboutUsConfig.getWeiboName());
        setWeixinItem(AboutUsConfig.getWechatName());
        setQqItem(AboutUsConfig.getQqGroupNum());
        setCooperationItem(AboutUsConfig.getEmailAddress());
        setupItem(R.id.go_score, R.string.mine_go_grade, R.drawable.score, TYPE_FIRST, false);
        setCopyrightItem();
        setPrivacyItem();

    }

    private void setWeiboItem(String mecontent) {
        // A missing weibo id only hides the arrow (TYPE_SECOND). The row stays clickable, and a
        // click passes the empty id to openWeiboProfile.
        setupItem(R.id.about_us_weibo, R.string.offical_weibo, R.drawable.about_us_weibo, (StringUtils.isEmpty(AboutUsConfig.getWeiboId())) ? TYPE_SECOND
                        : TYPE_FIRST, StringUtils.isEmpty(mecontent));
        // The content view is looked up inside this row because every row uses the same child ids
        // from one item layout.
        TextView content = findView(R.id.about_us_weibo).findViewById(R.id.about_us_item_content);
        // Only the weibo and wechat contents get red text; the QQ and email contents keep the
        // layout's color.
        content.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
        content.setText(mecontent);
    }

    private void setWeixinItem(String mecontent) {
        setupItem(R.id.about_us_weixin, R.string.offical_weixin, R.drawable.about_us_weixin, (StringUtils.isEmpty(AboutUsConfig.getWechatId())) ? TYPE_SECOND
                        : TYPE_FIRST, StringUtils.isEmpty(mecontent));

        TextView content = findView(R.id.about_us_weixin).findViewById(R.id.about_us_item_content);
        content.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
        content.setText(mecontent);
    }

    private void setQqItem(String mecontent) {
        setupItem(R.id.about_us_qq, R.string.offical_qq, R.drawable.about_us_qq, (StringUtils.isEmpty(AboutUsConfig.getQqGroupId())) ? TYPE_SECOND
                : TYPE_FIRST, StringUtils.isEmpty(mecontent));

        TextView content = findView(R.id.about_us_qq).findViewById(R.id.about_us_item_content);
        content.setText(mecontent);
    }

    private void setCooperationItem(String mecontent) {
        // The cooperation row always shows its arrow and is hidden only when the email address is
        // empty.
        setupItem(R.id.about_us_business_cooperation, R.string.offical_coorperation, R.drawable.about_us_cooperation, TYPE_FIRST, StringUtils.isEmpty(mecontent));

        TextView content = findView(R.id.about_us_business_cooperation).findViewById(R.id.about_us_item_content);
        content.setText(mecontent);
    }

    private void setCopyrightItem() {
        setupItem(R.id.about_us_copyright, R.string.copyright, R.drawable.about_us_copyright, TYPE_FIRST, false);
    }

    private void setPrivacyItem() {
        setupItem(R.id.about_us_privacy_policy, R.string.privacy_policy, R.drawable.privacy_policy, TYPE_FIRST, false);
    }

    /**
     * The view for layoutId must exist and contain the shared icon, name and arrow children, or a
     * NullPointerException follows. A hidden row still gets its icon, name and click listener.
     */
    private void setupItem(int layoutId, int textId, int iconId, int type, boolean notExists) {
        View item = findViewById(layoutId);
        ViewUtils.setVisible(item, !notExists);
        item.setOnClickListener(this);
        ImageView icon = item.findViewById(R.id.about_us_item_icon);
        icon.setImageResource(iconId);

        TextView name = item.findViewById(R.id.about_us_item_name);
        name.setText(ViewUtils.getString(textId));

        View more = item.findViewById(R.id.about_us_item_next);
        if (type == TYPE_FIRST) {
            more.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space reserved, which GONE would not.
            more.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click. Ids not listed below need nothing more
        // here.
        super.onClick(view);
        switch (view.getId()) {

            case R.id.go_score:
                UmengStatistics.getInstance().toScore();
                openScore();
                break;

            case R.id.about_us_copyright: {
                UmengStatistics.getInstance().copyrightClick();

                CustomEventManager.getInstance().putParam("viewName", getPageName());
                ActivityNavigator.openWebSubject(this, WebUrls.getAboutUrl(), null, getPageName());
                break;
            }
            case R.id.about_us_privacy_policy: {
                UmengStatistics.getInstance().privacyClick();
                CustomEventManager.getInstance().putParam("viewName", getPageName());
                ActivityNavigator.openWebSubject(this, WebUrls.getPrivacyPolicySetUrl(), ViewUtils.getString(R.string.privacy_policy), getPageName());
                break;
            }

            case R.id.about_us_weibo: {
                reportContact("新浪微博");
                ActivityNavigator.openWeiboProfile(this, AboutUsConfig.getWeiboId());
                break;
            }
            case R.id.about_us_qq: {
                reportContact("QQ群");
                ActivityNavigator.openQQProfile(this, AboutUsConfig.getQqGroupId());
                break;
            }
            case R.id.about_us_weixin: {
                reportContact("微信");
                ActivityNavigator.openWeChatProfile(this, AboutUsConfig.getWechatId());
                break;
            }

            case R.id.about_us_business_cooperation: {
                reportContact("商务合作");
                ActivityNavigator.sendEmail(this, AboutUsConfig.getEmailAddress());
                break;
            }
        }

    }

    /**
     * Sends the contact channel label together with this page's name. Each click case passes a
     * fixed label for the row tapped.
     */
    public void reportContact(String kind) {
        UmengStatistics.getInstance().contactUs(getPageName(), kind);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the market rating page.
        MineManager.checkAndRequestScore();
    }

    private void openScore() {
        ActivityNavigator.openMarketRate(this);
    }

    @Override
    public String getPageName() {
        return "关于我们";
    }
}
