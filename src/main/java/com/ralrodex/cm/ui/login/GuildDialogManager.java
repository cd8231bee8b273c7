/*
 * Shows a new-user gift dialog to logged-out users, driven by a registration-guide request.
 * requestGuide calls the API only when nobody is logged in. On success the task listener stores
 * the server's state in the static guildEnabled flag, then either shows the dialog once and
 * records that in preferences, or clears the record when the guide is off. The single shared
 * instance keeps the latest activity and the dialog views, and buildDialog recreates both dialog
 * and views on every show. The button dismisses the dialog and, in auto mode only, opens login.
 */
package com.ralrodex.cm.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.GuildBean;

public class GuildDialogManager implements View.OnClickListener {

    public static final String PREF_SHOW_GUILD_DIALOG = "is_befroe_show_guild_dialog";

    /**
     * LoginUtils.getUserId() is read once, when this class initializes, so a later change of user
     * leaves this key unchanged.
     */
    public static final String PREF_SHOW_AWARD_DIALOG = "is_this_user" + LoginUtils.getUserId()
            + "show_award_dialog";

    public static final String GIFT_LABEL = "新人礼包";

    public static final int MODE_AUTO = 0;
    public static final int MODE_MANUAL = 1;
    /**
     * Set only from a successful guide response. It stays false until one arrives, and while false
     * showManually returns early.
     */
    public static boolean guildEnabled;

    /**
     * The last show call sets this, and onClick uses it to decide whether a button tap also opens
     * login.
     */
    private int mode = MODE_AUTO;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GuildDialogManager instance = null;

    private Activity activity;
    private Dialog dialog;

    private ImageView iconView;
    private TextView contentView;
    private Button receiveButton;
    private TextView bottomTextView;
    private TextView titleView;

    private GuildDialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call binds the shared instance to the Activity passed, so dialogs are built on the most
     * recently supplied activity.
     */
    public static GuildDialogManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GuildDialogManager.class) {
                if (instance == null) {
                    instance = new GuildDialogManager(activity);
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    public void requestGuide() {
        if (LoginUtils.isLoggedIn()) {
            return;
        }

        // The result goes to taskListener. A failed request changes neither guildEnabled nor the
        // stored flags.
        Api.build().Activity_getRegGuide(TimeUtils.toDayKey(System.currentTimeMillis())).start(taskListener);
    }

    /**
     * Builds a new Dialog on the current activity each call and replaces the stored view
     * references. Callers fill the views after this returns.
     */
    private void buildDialog() {
        dialog = new Dialog(activity);
        View content = ViewUtils.inflate(activity, R.layout.level_up_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dp(261)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        iconView = dialog.findViewById(R.id.bottom_bg);
        RelativeLayout.LayoutParams iconViewLp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // A negative top margin of half the 100dp height shifts the icon up by 50dp.
        iconViewLp.setMargins(0, -ViewUtils.dp(50), 0, 0);
        iconViewLp.height = ViewUtils.dp(100);
        iconViewLp.width = ViewUtils.dp(100);
        iconView.setLayoutParams(iconViewLp);
        // INVISIBLE hides the top image but keeps its space in the layout, unlike GONE.
        dialog.findViewById(R.id.top_bg).setVisibility(View.INVISIBLE);

        titleView = dialog.findViewById(R.id.title_text);
        contentView = dialog.findViewById(R.id.content);
        bottomTextView = dialog.findViewById(R.id.bottom_tv);
        receiveButton = dialog.findViewById(R.id.receive_btn);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gray));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contentView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gray));

        receiveButton.setOnClickListener(this);
    }

    private void showGuildDialog(GuildBean guild) {
        mode = MODE_AUTO;

        buildDialog();

        UmengStatistics.getInstance().newGiftBox();

        titleView.setText(StringUtils.isEmpty(guild.resume) ? "" : guild.resume);

        String countStr;
        // awardType 2 selects the coupon icon and text. Any other value, including 0, falls to the
        // bean variant.
        if (2 == guild.awardType) {
            iconView.setImageResource(R.drawable.icon_recommended_page_popup_m_coupons);
            countStr = "<font color=\"#666666\">" + ViewUtils.getString(R.string.guild_text) +
                    "</font><font color=\"#ffa611\">&nbsp;&nbsp;" + ViewUtils.getString(R.string
                    .many_mcoupon) + "</font>";
        } else {
            iconView.setImageResource(R.drawable.icon_recommended_page_popup_m_bean);
            countStr = "<font color=\"#666666\">" + ViewUtils.getString(R.string.guild_text) +
                    "</font><font color=\"#ffa611\">&nbsp;&nbsp;" + ViewUtils.getString(R.string
                    .many_mbean) + "</font>";
        }
        contentView.setText(Html.fromHtml(countStr));

        receiveButton.setText(R.string.fast_get);
        bottomTextView.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
        bottomTextView.setText(R.string.guild_bottom_text);

        dialog.show();
    }

    /**
     * Manual mode is set before the checks, so the next button tap only dismisses. The dialog is
     * built only when the server enabled the guide and the per-user award flag is unset, and that
     * flag is then set.
     */
    public void showManually() {
        mode = MODE_MANUAL;
        if (!guildEnabled) return;
        if (wasAwardShown()) return;

        buildDialog();
        markAwardShown();
    }

    private void onReceiveFailed() {
        trackReceiveFailed();
    }

    private void trackReceiveFailed() {
        UmengStatistics.getInstance().newGiftBoxReceiveResult("失败", 0);
    }

    private AbsTaskListener taskListener = new AbsTaskListener() {
        @Override
        public void onTaskSucceed(ApiType type, Object o, Object o1) {
            GuildBean guide = (GuildBean) o;
            // A null body is ignored and leaves guildEnabled at its previous value.
            if (guide == null) {
                return;
            }

            guildEnabled = guide.state;
            if (guide.state) {
                // Once shown, the dialog stays suppressed until a response with state false clears
                // the flag. A later enabled response then shows it again.
                if (wasGuildShown()) {
                    return;
                }

                showGuildDialog(guide);
                markGuildShown();
            } else {
                clearGuildShown();
            }
        }

        @Override
        public boolean onTaskFailed(ApiType apiType, int i, String s, Object o) {
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.receive_btn) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Manual mode stops here, before the statistics and the login screen.
            if (MODE_MANUAL == mode) {
                return;
            }

            UmengStatistics.getInstance().newGiftBoxReceiveClick();
            UmengStatistics.getInstance().exposlogin("新人礼包");
            ActivityNavigator.openLogin(activity);
            dialog.dismiss();
        }
    }

    /**
     * The preference helpers are static, so the flags can be read or reset without an instance or
     * activity.
     */
    public static void markGuildShown() {
        SpUtils.putBoolean(PREF_SHOW_GUILD_DIALOG, true);
    }

    public static void clearGuildShown() {
        SpUtils.putBoolean(PREF_SHOW_GUILD_DIALOG, false);
    }

    public static boolean wasGuildShown() {
        return SpUtils.getBoolean(PREF_SHOW_GUILD_DIALOG, false);
    }

    public static void markAwardShown() {
        SpUtils.putBoolean(PREF_SHOW_AWARD_DIALOG, true);
    }

    public static void clearAwardShown() {
        SpUtils.putBoolean(PREF_SHOW_AWARD_DIALOG, false);
    }

    public static boolean wasAwardShown() {
        return SpUtils.getBoolean(PREF_SHOW_AWARD_DIALOG, false);
    }
}
