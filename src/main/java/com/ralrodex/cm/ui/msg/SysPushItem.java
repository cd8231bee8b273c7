/*
 * Binds a PushDetailBean to one item_push_info row. createView looks up and keeps the five views,
 * and onBind sets them from the bean and the row's position. The red dot depends on the shared
 * static MsgCounts.pushCount, so a row only reflects a changed count when it is bound again.
 */
package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.MsgCounts;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.api.bean.comic.PushDetailBean;

/**
 * One system push of SysPushInfoFragment (item_push_info): title, date (seconds, shown as a post
 * time) and content; the newest MsgCounts.pushCount rows carry the red dot.
 */
public class SysPushItem extends BaseItemHolder<PushDetailBean> {
    private TextView titleView;
    private TextView dateView;
    private TextView contentView;
    private View redDot;
    private View cover;

    @Override
    protected View createView(Activity activity) {
        View view = View.inflate(activity, R.layout.item_push_info, null);
        titleView = findView(view, R.id.ziti_tv);
        dateView = findView(view, R.id.date_tv);
        contentView = findView(view, R.id.resume_tv);
        redDot = findView(view, R.id.red_img);
        cover = findView(view, R.id.cover_img);
        return view;
    }

    @Override
    protected void onBind() {
        titleView.setText(data.msgTitle);
        // data.time is converted with TimeUtils.parseNumber before CountFormatter formats it as a
        // post time.
        dateView.setText(CountFormatter.formatPostTime(TimeUtils.parseNumber(data.time)));
        contentView.setText(data.msgContent);
        // The dot is decided by position alone. With pushCount 2, rows 0 and 1 show it and row 2
        // hides it; a count of 0 hides it on every row.
        redDot.setVisibility(position < MsgCounts.pushCount ? View.VISIBLE : View.GONE);
        // The cover is hidden only when type is 1; any other type value shows it.
        cover.setVisibility(data.type != 1 ? View.VISIBLE : View.GONE);
    }
}
