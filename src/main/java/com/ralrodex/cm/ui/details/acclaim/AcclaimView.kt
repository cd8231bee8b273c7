package com.ralrodex.cm.ui.details.acclaim

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.plugin.pay.info.AcclaimRechargeItem
import com.ralrodex.cm.ui.base.dialog.RewardDialogs
import com.ralrodex.cm.ui.pay.dialog.PayDialogController
import com.ralrodex.framework.image.loader.ImgLoader
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.delegate.DialogDelegate
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimPropItem

/**
 * The urge panel of a book, at the bottom of the screen: its props (picture, name, price, urges
 * left). Tapping one urges with it through the presenter; the prop then flies up and what the urge
 * brought is listed. Closing the panel tells the presenter (onCardsViewClose), which may show the
 * cards won (refresh); closing those lets the card play go on (onViewCancel).
 */
class AcclaimView(private val activity: Activity, private val presenter: AcclaimPresenter) : DialogDelegate() {
    private var props: List<AcclaimPropItem> = ArrayList()
    private lateinit var propList: LinearLayout
    private lateinit var awardTextLayout: AcclaimAwardTextLayout
    private lateinit var animLayout: DoAcclaimAnimLayout

    override fun createView(act: Activity): View {
        val rootView = ViewUtils.inflate(act, R.layout.acclaim_prop_panel)
        propList = rootView.findViewById(R.id.acclaim_prop_list)
        awardTextLayout = rootView.findViewById(R.id.acclaim_award_text_list)
        animLayout = rootView.findViewById(R.id.acclaim_anim_layout)
        for (prop in props) {
            val itemView = ViewUtils.inflate(act, R.layout.acclaim_prop_item, propList)
            ImgLoader.display(prop.icon, itemView.findViewById<ImageView>(R.id.acclaim_prop_img),
                    R.drawable.default_img_cover_1_mini)
            itemView.findViewById<TextView>(R.id.acclaim_prop_name).text = prop.name
            itemView.findViewById<TextView>(R.id.acclaim_prop_price).text =
                    ViewUtils.getString(R.string.dialog_m_dou, prop.price)
            itemView.setOnClickListener { presenter.doAcclaim(prop) }
            propList.addView(itemView)
        }
        refreshTimes()
        return rootView
    }

    override fun onDialogReady(act: Activity, dialog: Dialog) {
        dialog.setOnDismissListener { presenter.onCardsViewClose() }
    }

    /**
     * Opens the panel with the props.
     */
    fun showProps(propItems: List<AcclaimPropItem>) {
        props = propItems
        RewardDialogs.showDialogAt(activity, this, true)
    }

    /**
     * The prop at index flies up with its picture, leaning the way it stands from the middle of
     * the row (10 degrees a place).
     */
    fun refreshItem(img: String, index: Int) {
        animLayout.showAcclaim(img, (index - (props.size - 1) / 2f) * 10f, true)
    }

    /**
     * Shows how many urges each prop has left.
     */
    fun refreshTimes() {
        for (i in props.indices) {
            propList.getChildAt(i).findViewById<TextView>(R.id.acclaim_prop_times).text =
                    ViewUtils.getString(R.string.acclaim_prop_times, props[i].times)
        }
    }

    fun showAward(award: AcclaimAward) {
        awardTextLayout.addAward(award)
    }

    /**
     * The balance is short: the pay dialog for the prop, named after the page for its statistics.
     */
    fun showRecharge(info: AcclaimRechargeItem, pageName: String) {
        PayDialogController(activity, pageName).showPayItem(info)
    }

    /**
     * Shows the cards the urges won; closing them lets the card play go on.
     */
    fun refresh(cards: ArrayList<CardDetailBean>) {
        RewardDialogs.showDialog(activity, AwardCardsDialogView(cards))?.setOnDismissListener {
            presenter.onViewCancel()
        }
    }
}
