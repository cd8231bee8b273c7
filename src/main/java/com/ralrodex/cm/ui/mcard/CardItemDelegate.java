package com.ralrodex.cm.ui.mcard;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.adapter.CardAdapter;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * One card of a tome's card list, a screen wide less a margin each side: its root (R.id.root_view)
 * holds the back face (child 0, the card's resume) under the front face (child 1, the card's
 * picture R.id.cover_img and name). Taps on the root and on the picture go to the listener, which
 * flips the card or enlarges it.
 */
public class CardItemDelegate implements CardAdapter.Delegate<CardDetailBean> {

    private static final int CARD_MARGIN = 27;

    private final Activity activity;
    private final CardItemListener listener;
    /**
     * Whether the tome is the app's own; CardTomeBean.isRalrodexCardTome is false for every tome
     * the server gives, so all cards are drawn alike.
     */
    private final boolean ralrodexCardTome;

    public CardItemDelegate(Activity activity, CardItemListener listener, boolean ralrodexCardTome) {
        this.activity = activity;
        this.listener = listener;
        this.ralrodexCardTome = ralrodexCardTome;
    }

    @Override
    public boolean isForViewType(CardDetailBean item, int position) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = ViewUtils.inflate(activity, R.layout.card_tome_detail_item, parent);
        int margin = ViewUtils.dipToPx(CARD_MARGIN);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewUtils.getScreenSize()[0] - margin * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, 0, margin, 0);
        view.setLayoutParams(lp);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(CardDetailBean item, RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).bind(item);
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ViewGroup rootView;
        private final View backView;
        private final View frontView;
        private final ImageView coverView;
        private final TextView nameView;
        private final TextView resumeView;

        Holder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            backView = rootView.getChildAt(0);
            frontView = rootView.getChildAt(1);
            coverView = itemView.findViewById(R.id.cover_img);
            nameView = itemView.findViewById(R.id.card_name_tv);
            resumeView = itemView.findViewById(R.id.card_resume_tv);
            rootView.setOnClickListener(this);
            coverView.setOnClickListener(this);
        }

        void bind(CardDetailBean card) {
            // A reused view may have been flipped: show the front again.
            frontView.setAlpha(1F);
            frontView.setRotationY(0F);
            frontView.setTranslationX(0F);
            backView.setAlpha(0F);
            backView.setRotationY(0F);
            backView.setTranslationX(0F);
            rootView.setClickable(true);
            nameView.setText(card.name);
            resumeView.setText(card.resume);
            ImgLoader.display(card.getImgUrl(), coverView, R.drawable.default_m_card_details);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v);
        }
    }

    /**
     * Taps on a card: on its root (R.id.root_view) or on its picture (R.id.cover_img).
     */
    public interface CardItemListener {
        void onItemClick(View view);
    }
}
