/*
 * A list item holder that shows one feed ad in one of two ways, chosen by the runtime type of the
 * ad object in the bound BookBean. onCreateView inflates the layout and caches its child views, so
 * it must run before onSetItemData uses them. An image ad fills the title, picture, logo,
 * description and button of the single layout and hides the ad container. A view ad hides that
 * layout and puts the ad's own view into the container.
 */
package com.ralrodex.cm.ui.recommend.sec

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.fk3.ui.adapter.AbsItemViewHolder
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.ad.ui.item.FeedSmallImgAD
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD
import com.teltaza.ebk.provider.api.bean.comic.BookBean

class FeedSmallAdViewOld : AbsItemViewHolder<BookBean>() {
    //布局view
    private lateinit var mItemView: View

    private lateinit var mItemTitle: TextView
    private lateinit var mItemIcon: ImageView
    private lateinit var mItemLogo: ImageView
    private lateinit var mItemResume: TextView
    private lateinit var mItemLayout: View

    private lateinit var mSingleLayout: View
    private lateinit var mAdViewLayout: ViewGroup

    private lateinit var mItemBtn: TextView
    /**
     * Last ad applied, compared with equals, so binding an equal ad again skips all UI work;
     * because it starts null, a null ad on a fresh holder also returns at once.
     */
    private var mOldAdBean: Any? = null
    override fun onCreateView(activity: Activity): View {
        mItemView = ViewUtils.inflate(activity, R.layout.ad_small_single_for_comic)
        mItemTitle = mItemView.findViewById(R.id.ad_small_title_tv)
        mItemBtn = mItemView.findViewById(R.id.ad_small_type_tv)
        mItemLayout = mItemView.findViewById(R.id.ad_small_single_layout)
        mItemIcon = mItemView.findViewById(R.id.ad_small_iv)
        mItemLogo = mItemView.findViewById(R.id.small_brand_logo)
        mItemResume = mItemView.findViewById(R.id.ad_small_resume_tv)
        mSingleLayout = mItemView.findViewById(R.id.ad_small_single_layout)
        mAdViewLayout = mItemView.findViewById(R.id.ad_view_layout)
        return mItemView
    }

    override fun onSetItemData() {
        val adBean =   data.mADBean
        LogUtils.d(className, "onSetItemData 1 $adBean")
        if (mOldAdBean == adBean) return
        mOldAdBean = adBean
        if (adBean is FeedSmallImgAD) {
            val bindAD = adBean.mAd
            mSingleLayout.setVisible(true)
            // Clearing the container first drops any view left by an earlier view-type ad when
            // this holder is reused for an image ad.
            mAdViewLayout.removeAllViews()
            mAdViewLayout.setVisible(false)

            //初始化UI
            //displaying image
            mItemTitle.text = bindAD.title()
            // Only the first image URL is shown.
            mItemIcon.loadUrl(bindAD.imageUrls()[0])
            mItemLogo.setImageBitmap(bindAD.logoBitmap())
            mItemResume.text = bindAD.description()
            // adType 4 selects the download label and icon, and any other value selects the go-to
            // ones.
            val btnName = ViewUtils.getString(if (bindAD.adType == 4) R.string.download else R.string.go_to)
            mItemBtn.text = btnName
            val drawable = ViewUtils.getDrawable((if (bindAD.adType == 4) R.mipmap.icon_read_sd_list_gg_down else R.mipmap.icon_read_sd_list_gg_goto))
            // setCompoundDrawables draws a drawable only within the bounds already set on it, so
            // they are set here to its own size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mItemBtn.setCompoundDrawables(null, drawable, null, null)

            // The root is cast to ViewGroup, so the layout's root must be one.
            bindAD.bindView(mItemView as ViewGroup, mItemView, mItemBtn)
        } else if (adBean is FeedViewAD) {
            LogUtils.d(className, "onSetItemData 3")
            val bindAD = adBean.mAd
            mSingleLayout.setVisible(false)
            // Removing first keeps only the current ad's view in the container.
            mAdViewLayout.removeAllViews()
            mAdViewLayout.setVisible(true)

            //初始化UI
            mAdViewLayout.addView(bindAD.view)
            // Due to the early return above, the show is reported once per new ad, not on every
            // rebind.
            bindAD.reportShow()
        }
    }
}
