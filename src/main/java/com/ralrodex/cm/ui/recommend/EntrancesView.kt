/*
 * Builds a row of four entrance buttons on the recommendation page. Each child of the inflated
 * layout gets its icon and label by position, and a tap routes to a rank list, the monthly card
 * page, the task page or login. The fourth entry shows a red dot whose visibility is stored in
 * SpUtils under SP_KEY_RED_POINT_SIGN. The dot defaults to shown and is cleared on the first tap
 * made while logged in. Each tap is reported through UmengStatistics before navigating. showItem
 * is empty, so item data never changes the views after creation.
 */
package com.ralrodex.cm.ui.recommend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.data.AppStateManager
import com.ralrodex.framework.utils.LoginUtils
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.statistics.umeng.CustomEventManager
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.utils.SpUtils
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.TimeUtils
import com.teltaza.base.utils.ViewUtils

/*
 ******************************************************************
 * 描　　述：推荐4个控件
 * ******************************************************************
 */
class EntrancesView : AbsItemViewOld<ItemBusiness<EntrancesData>, EntrancesData>() {
    companion object {
        const val SP_KEY_RED_POINT_SIGN = "EntrancesView.SP_KEY_RED_POINT_SIGN"
    }

    /**
     * Indexed by child position in initView, so the inflated layout must have no more than four
     * children.
     */
    private val iconRes: IntArray = intArrayOf(
            R.drawable.icon_index_top_nav_01,
            R.drawable.icon_index_top_nav_02,
            R.drawable.icon_index_top_nav_03,
            R.drawable.icon_index_top_nav_04)
    private val textRes: IntArray = intArrayOf(R.string.rank_tab_active_demand,
            R.string.rank_tab_week,
            R.string.m_card,
            R.string.tab_award)

    private val imageViews = ArrayList<ImageView>()
    /**
     * Set only for the fourth child and cleared by its click handler.
     */
    private var redPointView: View? = null

    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: ItemBusiness<EntrancesData>): View? {
        val view = ViewUtils.inflate(activity, R.layout.recommend_entrances, parent) as ViewGroup
        initView(view, activity)
        return view
    }

    override fun showItem(itemData: EntrancesData) {
    }

    private fun initView(itemView: ViewGroup, activity: Activity) {
        itemView.let {
            val childCount = it.childCount
            for (i in 0 until childCount) {
                val childView: View = it.getChildAt(i)
                val iconView = childView.findViewById<ImageView>(R.id.entrance_icon)
                // The position is stored as the tag so the shared click lambda can read which
                // child was tapped from the clicked view.
                childView.tag = i
                imageViews.add(iconView)
                iconView.setImageResource(iconRes[i])
                val textView: TextView = childView.findViewById(R.id.entrance_text)
                textView.setText(textRes[i])
                if (i == 3) {//M币福利
                    redPointView = childView.findViewById(R.id.red_point)

                    // The default true means the dot shows until a logged-in tap stores false.
                    redPointView?.setVisible((SpUtils.getBoolean(SP_KEY_RED_POINT_SIGN, true)))

                }

                childView.setOnClickListener {
                    val index = it.tag as Int
                    reportEntranceClick(index)
                    // The entry's label text is sent as the viewName parameter and passed to the
                    // opened screen.
                    val anyString = "${ViewUtils.getString(textRes[index])}"
                    CustomEventManager.getInstance().putParam("viewName", anyString)
                    when (index) {
                        0 -> {//活跃需求榜单
                            ActivityNavigator.openRank(activity, 0, anyString)
                        }
                        1 -> {//本周排行榜
                            ActivityNavigator.openRank(activity, 1, anyString)
                        }
                        2 -> {//月票
                            ActivityNavigator.openMineCard(activity, anyString)
                        }
                        3 -> {//M币免费福利
                            // When logged out, only the login page opens; the dot stays visible
                            // and no coupon event is sent.
                            if (LoginUtils.isLoggedIn()) {
                                redPointView?.setVisible((false))
                                // Persists the hidden state so the dot stays off when the view is
                                // rebuilt.
                                SpUtils.putBoolean(SP_KEY_RED_POINT_SIGN, false, TimeUtils.getCurrTime())
                                UmengStatistics.getEventMethods().homeMCouponClick()
                                ActivityNavigator.openTask(activity, anyString)
                            } else {//打开登录页面
                                ActivityNavigator.openLogin(activity)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun reportEntranceClick(index: Int) {
        // Reports a 1-based slot number, so tapping index 2 sends "3", followed by a per-slot
        // event carrying the label.
        UmengStatistics.getEventMethods().click("", "${(index + 1)}", AppStateManager.getRecommendSexLabel())
        when (index) {
            0 -> {//活跃需求榜单
                UmengStatistics.getEventMethods().recommentQuickAccess1(ViewUtils.getString(textRes[index]))
            }
            1 -> {//本周排行榜
                UmengStatistics.getEventMethods().recommentQuickAccess2(ViewUtils.getString(textRes[index]))
            }
            2 -> {//月票
                UmengStatistics.getEventMethods().recommentQuickAccess3(ViewUtils.getString(textRes[index]))
            }
            3 -> {//M币免费福利
                UmengStatistics.getEventMethods().recommentQuickAccess4(ViewUtils.getString(textRes[index]))

            }
        }
    }
}
