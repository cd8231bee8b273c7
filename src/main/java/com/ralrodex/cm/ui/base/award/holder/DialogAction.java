/*
 * Builds the content of a one-card reward dialog: a picture loaded with Glide, one line of text,
 * and a confirm button that closes the dialog. The public constructor turns card-resolve params
 * into the formatted award text. Subclasses pass their own picture and text through the protected
 * constructor.
 */
package com.ralrodex.cm.ui.base.award.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.award.CardAnimParams;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.holder.AbsDialogViewHolder;

/**
 * 分解卡片的奖励弹窗: 显示被分解的卡片和获得的 M星, 点确定关闭. Also the base of the other card
 * dialogs that show one card and a line of text.
 */
public class DialogAction extends AbsDialogViewHolder {

    private final String imgUrl;
    private final String text;

    public DialogAction(CardAnimParams params) {
        this(params.imgUrl, ViewUtils.getString(R.string.card_resolve_award, params.mstar));
    }

    protected DialogAction(String imgUrl, String text) {
        this.imgUrl = imgUrl;
        this.text = text;
    }

    @Override
    protected View createContentView(Activity activity) {
        View rootView = ViewUtils.inflateView(activity, R.layout.card_award_dialog, null);
        Glide.with(activity).load(imgUrl).into((ImageView) rootView.findViewById(R.id.card_img));
        ((TextView) rootView.findViewById(R.id.award_tv)).setText(text);
        // The holder itself is the listener, so its onClick below receives the confirm tap.
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; only the confirm view then closes the dialog.
        super.onClick(v);
        if (v.getId() == R.id.confirm) {
            dismissDialog();
        }
    }
}
