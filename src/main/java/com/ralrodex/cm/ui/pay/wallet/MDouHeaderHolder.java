/*
 * Builds the header of the M-star list: an ArcContainer sized from the screen width, an animated
 * M豆 count and a store link. The header's height is also passed to the hosting MStarListActivity
 * as its pull start height. bind animates the count toward the given number and passes a goal
 * derived from that number. A tap on the store link records two statistics events before opening
 * the mall page.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.FeatureSwitch;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.base.CountNumberView;
import com.ralrodex.cm.ui.mine.arclayout.ArcContainer;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

/**
 * M豆头部视图
 */
public class MDouHeaderHolder extends ItemRenderer<ListDataController, Integer> {

    private ArcContainer arcContainer;
    private CountNumberView countView;
    private TextView marketTv;
    private MStarListActivity activity;
    private MStarItemHolder starHolder;

    @Override
    public View createView(Activity activity, ViewGroup viewRoot, ListDataController callback) {
        // The cast means this holder works only inside MStarListActivity; any other host throws
        // ClassCastException.
        this.activity = (MStarListActivity) activity;
        arcContainer = (ArcContainer) ViewUtils.inflate(activity, R.layout.head_banner, viewRoot);
        int width = ViewUtils.getScreenSize()[0];
        // Height keeps a 75:46 ratio to width, so a 1080-pixel screen gives 662 after truncation.
        int height = (int) (width / 75f * 46);
        ViewUtils.setSize(arcContainer, width, height);
        this.activity.setPullBeginHeight(height);

        arcContainer.setBgColor(ViewUtils.getColor(R.color.default_page_bg));
        arcContainer.setStrokeVisible(false);
        countView = findView(arcContainer, R.id.tv_mdou_num);
        marketTv = bindClickListener(arcContainer, R.id.market_tv);
        marketTv.setVisibility(FeatureSwitch.isFeatureOpen() ? View.VISIBLE : View.GONE);
        return arcContainer;
    }


    @Override
    public void bind(Integer data) {
        countView.animateNumber(data, "%1$01.0f", calcStarGoal(data));
    }


    /**
     * 计算M星目标，最大为3000
     *
     * @param mdouNum
     * @return
     */
    private int calcStarGoal(int mdouNum) {
        // The goal is 500 plus 200 times the fifth root of the count, capped at 3000. A count of 0
        // gives 500, 32 gives 900, and the cap applies from 305176 upward.
        int starGoal = (int) (500 + (Math.pow(mdouNum, (1 / 5.0))) * 200);
        return Math.min(starGoal, 3000);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.market_tv) {
            UmengStatistics.getInstance().mymStarToStoreClick();
            UmengStatistics.getInstance().mStarStore(activity.getPageName());
            ActivityNavigator.openWebSubject(activity, WebUrls.getMallUrl(), ViewUtils.getString(R.string.mine_mm_star_store),
                    activity.getPageName());
        }
    }
}
