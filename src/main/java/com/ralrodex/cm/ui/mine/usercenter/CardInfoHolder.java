/*
 * Fills the info panel of an achievement card with a title plus level, the privilege text, and
 * either progress toward the next level or, at level 5 and above, a rank line and a share link.
 * bind stores the card so the share click can build a ShareACardInfo from it and open the share
 * screen. Progress and unlock texts depend on card type 1, 2 or 3, and each type formats its
 * numbers differently.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.share.info.ShareACardInfo;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;

import java.text.DecimalFormat;

public class CardInfoHolder extends ClickBinder {
    private Activity activity;
    private ACardItemBean card;
    private TextView titleView;
    private TextView privilegeView;
    private ProgressBar progressBar;
    private TextView progressText;
    private final TextView levelView;
    private View shareView;

    /**
     * Views are looked up once. The share link is registered through ClickBinder so its taps reach
     * onClick.
     */
    CardInfoHolder(Activity activity, View itemView) {
        this.activity = activity;
        titleView = findView(itemView, R.id.card_title_tv);
        privilegeView = findView(itemView, R.id.card_privilege_info);
        progressBar = findView(itemView, R.id.card_progress_bar);
        progressText = findView(itemView, R.id.card_progress_text);
        levelView = findView(itemView, R.id.card_level_info);
        shareView = bindClickListener(itemView, R.id.card_share_tv);
    }

    public void bind(Object object) {
        // Objects of any other type are ignored, and the previous content and card stay as they
        // were.
        if (object instanceof ACardItemBean) {
            card = (ACardItemBean) object;
            titleView.setText(String.format("%s%s", card.name, RomanNumeral.toRoman(card.cardLevel)));
            privilegeView.setText(card.privilege);
            // At level 5 or higher the share link replaces the progress bar and text, and the
            // level line shows the rank instead.
            boolean maxLevel = card.cardLevel >= 5;
            if (maxLevel) {
                shareView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                levelView.setText(ViewUtils.getFormattedString(R.string.card_full_level, card.rank));
            } else {
                shareView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // The bar shows count out of total; for example, total 500 and count 120 fill 24
                // percent.
                progressBar.setMax(card.total);
                progressBar.setProgress(card.count);
                progressText.setText(getProgressText());
                levelView.setText(getUnlockText());
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // card is the one set by the last bind call.
        if (id == R.id.card_share_tv) {
            ShareACardInfo info = new ShareACardInfo();
            info.sourceName = ViewUtils.getString(R.string.card_achievement_tab);
            info.targetName = card.name;
            info.viewName = "\u6210\u5c31\u5361\u518c\u9875";
            info.coverUrl = card.img;
            info.desc = card.shareResume;
            info.title = card.name + RomanNumeral.toRoman(card.cardLevel);
            info.extra = card.getShareMsg();
            ActivityNavigator.openShare(activity, info);
        }
    }

    /**
     * Type 1 formats count with StringUtils.formatNumber, and type 2 passes the raw int. Type 3
     * divides by 100 and prints up to two decimals, so 1250 gives 12.5 and 1200 gives 12. Any
     * other type gives an empty string.
     */
    private String getProgressText() {
        switch (card.getType()) {
            case 1:
                return ViewUtils.getFormattedString(R.string.urge_card_progress, StringUtils.formatNumber(card.count));
            case 2:
                return ViewUtils.getFormattedString(R.string.read_card_progress, card.count);
            case 3:
                return ViewUtils.getFormattedString(R.string.gold_card_progress,
                        new DecimalFormat("0.##").format(card.count / 100f));
        }
        return "";
    }

    /**
     * Applies the same per-type formatting to total. A level of 0 or below picks the unlock
     * string, and a higher level picks the level-up string. Example: type 3, level 0 and total 99
     * give the gold unlock text with 0.99.
     */
    private String getUnlockText() {
        switch (card.getType()) {
            case 1:
                return ViewUtils.getFormattedString(
                        card.cardLevel <= 0 ? R.string.urge_card_unlock : R.string.urge_card_level_up,
                        StringUtils.formatNumber(card.total));
            case 2:
                return ViewUtils.getFormattedString(
                        card.cardLevel <= 0 ? R.string.read_card_unlock : R.string.read_card_level_up, card.total);
            case 3:
                return ViewUtils.getFormattedString(
                        card.cardLevel <= 0 ? R.string.gold_card_unlock : R.string.gold_card_level_up,
                        new DecimalFormat("0.##").format(card.total / 100f));
        }
        return "";
    }
}
