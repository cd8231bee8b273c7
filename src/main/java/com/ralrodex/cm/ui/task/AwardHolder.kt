/*
 * List item holder that builds an AwardView in onCreate and passes each bound SignInAwardBean to
 * it, so onCreate must run before onSetData.
 */
package com.ralrodex.cm.ui.task

import com.ralrodex.cm.ui.signin.AwardView
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean

class AwardHolder : AbsItemView<SignInAwardBean>() {

    lateinit var mAwardView: AwardView

    override fun onCreate() {
        mAwardView = AwardView(activity)
        bindView(mAwardView)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        mAwardView.setData(itemData)
    }
}
