package com.ralrodex.cm.ui.recommend.drainage

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.holder.AbsDialogViewHolder
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean

/**
 * The dialog a video-ad drainage icon opens: what one watch earns (M券 in a range and
 * experience), and a watch button that closes the dialog and runs watchListener; cancel only
 * closes it.
 */
class RecoPresenter(private val award: VideoAdBean.Award,
                    private val watchListener: View.OnClickListener) : AbsDialogViewHolder() {

    override fun createContentView(activity: Activity): View {
        val rootView = ViewUtils.inflate(activity, R.layout.drainage_video_ad_dialog)
        val coupons = award.mcoupons
        rootView.findViewById<TextView>(R.id.video_ad_award).text = ViewUtils.getString(
                R.string.drainage_video_award, coupons.min, coupons.max, award.exp)
        rootView.findViewById<View>(R.id.video_ad_cancel).setOnClickListener { cancelDialog() }
        rootView.findViewById<View>(R.id.video_ad_watch).setOnClickListener { v ->
            dismissDialog()
            watchListener.onClick(v)
        }
        return rootView
    }
}
