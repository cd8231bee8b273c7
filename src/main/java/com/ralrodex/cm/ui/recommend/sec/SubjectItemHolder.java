/*
 * Builds a row for a topic entry: a cover image at a fixed 714:230 ratio, the title, the end time,
 * and a status that says whether the topic is still running. The status is worked out from the
 * start and end time on each bind. A click opens the topic as a web page and closes the hosting
 * list when that host is RecSecListActivity. The activity given to createView is stored so the
 * click can make that check later.
 */
package com.ralrodex.cm.ui.recommend.sec;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

/**
 * 专题
 */
public class SubjectItemHolder extends BaseItemHolder<BookBean> {

    /**
     * Wraps the inflated view and provides the ratio, image, text and time helpers used on bind.
     */
    private BaseViewHolder subjectHelper;

    private TextView statusView;

    private static final int RATIO_WIDTH = 714;
    private static final int RATIO_HEIGHT = 230;
    private static final float ICON_SIZE = 12.0F;
    private Activity activity;

    @Override
    protected View createView(Activity adapter) {
        this.activity = adapter;
        View view = ViewUtils.inflate(adapter, R.layout.item_subject);
        subjectHelper = new BaseViewHolder(adapter, view);
        statusView = (TextView) subjectHelper.getView(R.id.more_item_tv_judge);
        view.setOnClickListener(clickListener);
        return view;
    }

    @Override
    protected void onBind() {
        subjectHelper.setRatio(R.id.ratio_layout, RATIO_WIDTH, RATIO_HEIGHT);
        // A missing cover list loads an empty address, so the default cover drawable is shown.
        subjectHelper.loadImage(R.id.more_item_img_cover, data.coverList == null ? "" : data.coverList.listCover, R.drawable.default_img_cover_1_5);
        subjectHelper.setHtmlText(R.id.more_item_tv_title, data.title, false);
        subjectHelper.setTimeText(R.id.more_item_tv_date, data.endTime);
        // The status text, its color, its icon and the interval view are all set on both branches,
        // because a reused holder may still show the other state.
        if (TimeUtils.isUnderway(data.startTime, data.endTime)) {
            statusView.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
            statusView.setText(ViewUtils.getString(R.string.under_way));
            subjectHelper.setVisible(R.id.more_item_tv_interval, true);
            Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_subject_under_way);
            // A new drawable is loaded on each bind and sized to a 12 dp square before being
            // attached to the left of the status text.
            drawable.setBounds(0, 0, ViewUtils.dp(ICON_SIZE), ViewUtils.dp(ICON_SIZE));
            statusView.setCompoundDrawables(drawable, null, null, null);
        } else {
            statusView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            statusView.setText(ViewUtils.getString(R.string.has_ended));
            subjectHelper.setVisible(R.id.more_item_tv_interval, false);
            Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_subject_has_ended);
            drawable.setBounds(0, 0, ViewUtils.dp(ICON_SIZE), ViewUtils.dp(ICON_SIZE));
            statusView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSubject();
        }
    };

    private void openSubject() {
        String link = data.link;
        CustomEventManager.getInstance().putParam("viewName", "往期专题");
        // An empty link falls back to the topic URL built from the base URL plus topicsId; a
        // non-empty link is opened as given.
        ActivityNavigator.openWebSubject(getAdapter().getActivity(), StringUtils.isEmpty(link) ? WebUrls.getSubjectUrl() + data.topicsId : link, data.title, "往期专题");
        // Only the second-level list is closed after opening the topic; other hosts stay on the
        // back stack.
        if (activity != null && activity instanceof RecSecListActivity) {
            activity.finish();
        }
    }
}
