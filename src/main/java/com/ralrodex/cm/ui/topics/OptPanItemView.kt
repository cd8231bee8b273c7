/*
 * Shows a statistics row with a formatted comment count and two clickable labels, "more" and
 * "comment". onCreateView inflates the layout and routes both clicks to this view. showItem binds
 * the data. onClick then either opens the recommend second list or asks the bound data's comment
 * view to show its input.
 */
package com.ralrodex.cm.ui.topics

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.topics.OptPanData
import com.ralrodex.framework.utils.CountFormatter
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils

class OptPanItemView : AbsItemViewOld<ItemBusiness<OptPanData>, OptPanData>() {
    private lateinit var mRootView:View
    /**
     * Set only in showItem. The comment branch in onClick reads it, so an item must be bound
     * before that click.
     */
    private lateinit var mItemData: OptPanData
    private lateinit var mActivity:Activity
    override fun onCreateView(activity: Activity, parent: ViewGroup?, itemBusiness: ItemBusiness<OptPanData>?): View? {
        mActivity = activity
        mRootView = ViewUtils.inflateView(activity,R.layout.topics_statistics_item,parent)
        // Both listeners are this view, so onClick tells the two labels apart by view id.
        mRootView.findViewById<TextView>(R.id.text_more).setOnClickListener(this)
        mRootView.findViewById<TextView>(R.id.text_comment).setOnClickListener(this)

        return mRootView
    }

    override fun showItem(itemData: OptPanData) {
        this.mItemData = itemData
        val count = mRootView.findViewById<TextView>(R.id.text_comment_count)
        // The count is shown as CountFormatter's text rather than the raw number.
        count.text = CountFormatter.formatCount(mItemData.mCommentCount)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.text_more->{//更多
                ActivityNavigator.openRecommendSecondList(mActivity)
            }
            R.id.text_comment->{//评论
                // The input that opens belongs to the view carried inside OptPanData, so whoever
                // builds the data decides it.
                mItemData.commentSendView.showInput()
            }
        }
    }
}
