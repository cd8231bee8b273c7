/*
 * Binds one row of the sign-in screen. It accepts every position, inflates item_sign_in, and hands
 * the row's whole list of award beans to sign_award_view through the holder.
 */
package com.ralrodex.cm.ui.signin;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;

import java.util.List;

public class SignInAwardItem implements ItemBinder<List<SignInAwardBean>> {

    @Override
    public boolean filter(List<SignInAwardBean> data, int position) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sign_in;
    }

    @Override
    public void bindItem(BaseViewHolder holder, List<SignInAwardBean> signAwards,
            int position, int itemType) {
        holder.setSignAwards(R.id.sign_award_view, signAwards);
    }
}
