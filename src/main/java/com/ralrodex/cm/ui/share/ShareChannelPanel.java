/*
 * Binds click listeners to the five channel buttons found under the given view. A click turns the
 * button's id into its position in channelIds and passes that index, with the activity, to the
 * presenter's share.
 */
package com.ralrodex.cm.ui.share;

import android.app.Activity;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.share.ShareContract;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;

/**
 * Binds the share channel buttons and forwards the chosen channel index.
 */
public class ShareChannelPanel extends ClickBinder {

    private final ShareContract.Presenter handler;
    private Activity activity;
    /**
     * The array order fixes the index each channel sends, from 0 for the first id to 4 for the
     * last; reordering changes which channel the presenter is asked for.
     */
    private int[] channelIds = {R.id.text_wx_friend, R.id.text_sina, R.id.text_wx_circle
            , R.id.text_qq_friend, R.id.text_qq_qzone};

    public ShareChannelPanel(Activity activity, View view, ShareContract.Presenter handler) {
        this.activity = activity;
        this.handler = handler;
        for (int id : channelIds) {
            bindClickListener(view, id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int resId = v.getId();
        int index = CollectionUtils.indexOf(channelIds, resId);
        // indexOf gives a negative value for a view whose id is not in the list, and such clicks
        // are ignored.
        if (index >= 0) {
            handler.share(activity, index);
        }
    }
}
