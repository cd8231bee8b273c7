package com.ralrodex.cm.ui.task

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.signin.SignAwardView
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.onClick
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.api.bean.comic.SignInBean

/**
 * The sign-in header of the task page: background, title, text and the awards of the period.
 * The button reads 签到 while today can be signed, 补签 while a past day can be made up, and
 * 已签到 otherwise; a click goes to the page's listener, which signs in or makes up the day.
 */
class SignInHolder : AbsItemView<SignInBean>() {

    override fun onCreate() {
        setContentView(R.layout.task_sign_in)
        mItemView.findViewById<View>(R.id.sign_btn).onClick(this)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        mItemView.findViewById<ImageView>(R.id.sign_bg).loadUrl(itemData.imgs?.topBgImg)
        mItemView.findViewById<TextView>(R.id.sign_title).text = itemData.title
        mItemView.findViewById<TextView>(R.id.sign_resume).text = itemData.resume
        mItemView.findViewById<SignAwardView>(R.id.sign_award_view).setData(itemData.displaySignInBean)

        val button = mItemView.findViewById<TextView>(R.id.sign_btn)
        if (!TextUtils.isEmpty(itemData.enableSignInId)) {
            button.setText(R.string.sign)
            button.isEnabled = true
        } else if (itemData.resignAbleCount > 0 && itemData.resignAbleAward != null) {
            button.setText(R.string.re_sign)
            button.isEnabled = true
        } else {
            button.setText(R.string.sign_checked)
            button.isEnabled = false
        }
    }
}
