/*
 * Binds one achievement card into a card view whose child views are looked up once in the
 * constructor and filled by bind(). When the card belongs to another user, or the holder is
 * read-only, only the title and level label show. Otherwise the privilege, progress and unlock
 * texts are chosen from the card's type and level. The share button is visible only at level five
 * or above. Its clicks go through onClick to share(), which builds a ShareACardInfo and opens the
 * share screen.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.share.info.ShareACardInfo;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;

import java.text.DecimalFormat;

public class AchievementCardHolder extends ClickBinder {

    /**
     * When true, bind() shows only title and level, whoever owns the card.
     */
    private final boolean readOnly;
    private Activity activity;
    private TextView titleText;
    private TextView privilegeText;
    private ProgressBar progressBar;
    private TextView progressText;
    private final TextView levelInfoText;
    private View shareView;
    private final TextView levelText;
    private ACardItemBean card;

    /**
     * The card and readOnly flag are set only here, and bind() takes no argument, so showing a
     * different card needs a new holder.
     */
    AchievementCardHolder(Activity activity, View root, ACardItemBean card, boolean readOnly) {
        this.activity = activity;
        this.card = card;
        this.readOnly = readOnly;

        titleText = (TextView) findView(root, R.id.card_title_tv);
        privilegeText = (TextView) findView(root, R.id.card_privilege_info);
        progressBar = (ProgressBar) findView(root, R.id.card_progress_bar);
        progressText = (TextView) findView(root, R.id.card_progress_text);
        levelInfoText = (TextView) findView(root, R.id.card_level_info);
        // Registering through bindClickListener routes taps on the share view to onClick below.
        shareView = bindClickListener(root, R.id.card_share_tv);
        levelText = (TextView) findView(root, R.id.card_level_tv);
    }

    public void bind() {
        titleText.setText(card.name);
        levelText.setText(buildLevelText(card));

        // A null owner counts as the current user, so for such cards only readOnly can force this
        // compact layout.
        if (isOtherUser(card.mOwner) || readOnly) {
            privilegeText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            levelInfoText.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        } else {
            privilegeText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            levelInfoText.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);

            // Only type 3 cards carry privilege text. Other types clear it so text from an earlier
            // bind does not linger.
            if (card.getType() == 3) {
                privilegeText.setVisibility(View.VISIBLE);
                privilegeText.setText(card.privilege);
            } else {
                privilegeText.setVisibility(View.GONE);
                privilegeText.setText("");
            }

            // Levels 5 and up count as full: progress is hidden, sharing is offered and the rank
            // is shown. Below that, the bar runs from 0 to total; for example, count 30 of total
            // 120 fills a quarter of it.
            boolean isFullLevel = card.cardLevel >= 5;
            if (isFullLevel) {
                shareView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                levelInfoText.setText(ViewUtils.getString(R.string.card_full_level, card.rank));
            } else {
                shareView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setMax(card.total);
                progressBar.setProgress(card.count);

                progressText.setText(buildProgressText());
                levelInfoText.setText(buildUnlockText());
            }
        }
    }

    /**
     * Level 0 yields the locked label. Any other level is passed as a string, so level 2 fills the
     * format with "2".
     */
    private String buildLevelText(ACardItemBean bean) {
        if (bean.cardLevel == 0) {
            return ViewUtils.getString(R.string.locked);
        }
        return ViewUtils.getString(R.string.user_level_privilege, bean.cardLevel + "");
    }

    /**
     * Only the share view is handled. The owner check repeats the guard from bind(), so another
     * user's card never opens sharing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();
        if(viewId == R.id.card_share_tv){
            if (isOtherUser(card.mOwner)) {
                return;
            }
            share();
        }
    }

    /**
     * The share title joins the card name and the same level label shown on the card with an
     * underscore. The cover drawable is picked by card type.
     */
    private void share() {
        ShareACardInfo info = new ShareACardInfo();
        info.sourceName = ViewUtils.getString(R.string.card_achievement_tab);
        info.targetName = card.name;
        info.viewName = "成就卡册页";
        info.coverResId = CardResourceUtils.getShareDrawable(card.getType());
        info.desc = card.shareResume;
        info.title = card.name + "_" + buildLevelText(card);
        info.extra = card.getShareMsg();
        ActivityNavigator.openShare(activity, info);
    }

    /**
     * Type 1 passes the count through StringUtils.formatCount, type 2 passes the raw int, and type
     * 3 divides by 100 with at most two decimals. For example, 1250 gives "12.5" and 1200 gives
     * "12". Any other type yields an empty string.
     */
    private String buildProgressText() {
        switch (card.getType()) {
            case 1:
                return ViewUtils.getString(R.string.urge_card_progress, StringUtils.formatCount(card.count));
            case 2:
                return ViewUtils.getString(R.string.read_card_progress, card.count);
            case 3:
                return ViewUtils.getString(R.string.gold_card_progress, new DecimalFormat("0.##").format(card.count / 100.f));
            default:
                break;
        }
        return "";
    }

    /**
     * Same per-type formatting as the progress text, but applied to total. A level of 0 or below
     * picks the unlock string, and a higher level picks the level-up string. For example, type 3
     * at level 0 with total 500 fills the unlock text with "5".
     */
    private String buildUnlockText() {
        switch (card.getType()) {
            case 1:
                return ViewUtils.getString(card.cardLevel <= 0 ? R.string.urge_card_unlock : R.string.urge_card_level_up,
                        StringUtils.formatCount(card.total));

            case 2:
                return ViewUtils.getString(card.cardLevel <= 0 ? R.string.read_card_unlock : R.string.read_card_level_up,
                        card.total);
            case 3:
                return ViewUtils.getString(card.cardLevel <= 0 ? R.string.gold_card_unlock : R.string.gold_card_level_up,
                        new DecimalFormat("0.##").format(card.total / 100.f));
        }
        return "";
    }

    /**
     * No owner means the card is treated as the current user's. Otherwise the logged-in id is
     * compared with the owner's id by equals().
     */
    private boolean isOtherUser(UserInfoBean owner) {
        if (owner == null) {
            return false;
        }
        return !LoginUtils.getUserId().equals(owner.getUserId());
    }
}
