package com.ralrodex.cm.ui.base.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.holder.AbsDialogViewHolder;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * 用 M星 兑换卡片成功的弹窗: 显示换到的卡片和它的名字, 点确定关闭
 */
public class CardExchangeEvent extends AbsDialogViewHolder {

    private final CardDetailBean card;

    public CardExchangeEvent(CardDetailBean card) {
        this.card = card;
    }

    @Override
    protected View createContentView(Activity activity) {
        View rootView = ViewUtils.inflateView(activity, R.layout.card_award_dialog, null);
        Glide.with(activity).load(card.imgUrl).into((ImageView) rootView.findViewById(R.id.card_img));
        ((TextView) rootView.findViewById(R.id.award_tv))
                .setText(ViewUtils.getString(R.string.card_exchange_succeed, card.name));
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm) {
            dismissDialog();
        }
    }
}
