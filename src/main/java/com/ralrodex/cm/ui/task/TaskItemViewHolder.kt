/*
 * Binds one task row of a task list: icon, title, progress, reward amounts and an action button
 * whose look depends on the task's state, and reacts to taps on the right-hand area. onSetData
 * redraws everything from mItemData on each bind. onClick first dispatches on a few special task
 * types, then on the complete and claimed state, to navigation, link jumps or an award claim. A
 * claim runs through TaskLoader.loadAward, whose callback showAward adds floating reward texts to
 * anim_layout, animates them, sets the item's state and redraws the button. For some tasks the
 * book to open rotates through an index stored in TaskManager per task type.
 */
package com.ralrodex.cm.ui.task

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.drawable.LevelListDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.TaskLoader as TaskDataMgr
import com.ralrodex.cm.ui.invite.InviteCodeActivity
import com.ralrodex.cm.ui.level.LevelCache
import com.ralrodex.cm.ui.level.LevelUpDialog
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.statistics.umeng.CustomEventManager
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.tools.TooFastChecker
import com.teltaza.base.tools.functional.Consumer
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.AppUtils
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.api.bean.comic.AwardBean
import com.teltaza.ebk.provider.api.bean.comic.TaskItemBean
import com.teltaza.ebk.provider.api.bean.comic.TaskTitleBean
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean
import com.teltaza.ebk.provider.router.BaseData

class TaskItemViewHolder : AbsItemView<TaskItemBean>() {

    /**
     * Fades a text from 0.3 up to full opacity and back to 0; every animator playAnim creates
     * reuses this holder and mTranslationY, so all award texts follow the same curve.
     */
    val mAlpha: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1f, 0f)
    /**
     * Lifts the text 25 dp upward, converted to pixels once when the holder is built, over the
     * same duration as the fade.
     */
    val mTranslationY: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0f,
            -ViewUtils.dp2px(25f).toFloat())

    /**
     * Each holder owns its own loader; onClick uses it to claim an award and gets the result
     * through showAward.
     */
    val mTaskDataMgr = TaskDataMgr()
    internal var mTooFastChecker = TooFastChecker()

    override fun onCreate() {
        setContentView(R.layout.task_item)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        // Clears floating award texts left from an earlier claim, so a reused row doesn't show
        // them again.
        mItemView.findViewById<RelativeLayout>(R.id.anim_layout).removeAllViews()

        updateLineStatus()
        updateRightButton()
        setRewardTextColor(mItemData.hasReceivedAward())
        updateCouponAndExp()

        mItemView.findViewById<ImageView>(R.id.icon_img).loadUrl(mItemData.icon)
        mItemView.findViewById<TextView>(R.id.title_tv).text = mItemData.name
        updateProgressText()

        // Only the right-hand area reacts to taps, and onClick handles them.
        mItemView.findViewById<RelativeLayout>(R.id.right_layout).setOnClickListener(this)
    }

    private fun updateProgressText() {
        val str = mItemData.generateTaskProgressStr()
        // An empty progress string is set as is, so the row shows no bare task_progress template;
        // otherwise the string is formatted into that template.
        if (TextUtils.isEmpty(str)) {
            mItemView.findViewById<TextView>(R.id.progress_tv).text = str
        } else {
            mItemView.findViewById<TextView>(R.id.progress_tv).text = ViewUtils.getFormattedString(R.string.task_progress,
                    str)

        }
    }

    private fun updateCouponAndExp() {
        // Each reward line is hidden when its text is empty, so a task with experience but no
        // coupons shows only the experience line.
        mItemView.findViewById<TextView>(R.id.mcoupon_tv).setVisible(!StringUtils.isEmpty(mItemData.generateMCouponsStr()))
        mItemView.findViewById<TextView>(R.id.mcoupon_tv).text = mItemData.generateMCouponsStr()

        mItemView.findViewById<TextView>(R.id.exp_tv).setVisible(!StringUtils.isEmpty(mItemData.generateExpStr()))
        mItemView.findViewById<TextView>(R.id.exp_tv).text = mItemData.generateExpStr()
    }

    private fun updateLineStatus() {
        // Reads the adapter's whole list to look at the row above; the adapter must be set while
        // binding, or the !! throws.
        val data = adapter!!.getDataList()
        if (CollectionUtils.isEmpty(data)) {
            return
        }

        val pos = position
        // At position 0 there is no row above, so index 0 itself is checked.
        val lastPos = if (pos == 0) 0 else pos - 1
        val isTitleOrAd = data[lastPos] is TaskTitleBean || data[lastPos] is VideoAdBean

        // The divider is hidden under a section title or a video ad, so it only separates two task
        // rows.
        mItemView.findViewById<View>(R.id.line).setVisible(!isTitleOrAd)
    }

    private fun updateRightButton() {
        val levelDrawable = ViewUtils.getDrawable(R.drawable.task_btn) as LevelListDrawable
        // mutate gives this button its own drawable state, so setting the level here does not
        // change other rows that load the same drawable.
        levelDrawable.mutate()
        // 奖励已领取
        var text: Int
        val colorId: Int
        // Received and still jumpable gives level 0 with red go_check; received and done gives
        // level 1 in grey; complete but unclaimed gives level 3 with red receive; unfinished gives
        // level 3 in red, or level 2 with white text for type 2002.
        if (mItemData.hasReceivedAward()) {
            if (mItemData.canJumpWhenAwardReceived) {
                levelDrawable.level = 0
                text = R.string.go_check
                colorId = R.color.standard_red_main_color_c1
            } else {
                levelDrawable.level = 1
                text = R.string.received_award
                colorId = R.color.standard_black_third_level_color_c5
            }
            // Type 2002 keeps the level and color picked above and only swaps the label.
            if (mItemData.type == 2002) {
                text = R.string.has_receive_award
            }
        } else {
            // 任务完成
            if (mItemData.isTaskComplete) {
                levelDrawable.level = 3
                text = R.string.receive
                colorId = R.color.standard_red_main_color_c1
            } else {
                text = R.string.go
                if (mItemData.type == 2002) {
                    levelDrawable.level = 2
                    colorId = R.color.white
                } else {
                    levelDrawable.level = 3
                    colorId = R.color.standard_red_main_color_c1
                }
            }
        }

        mItemView.findViewById<TextView>(R.id.right_btn).background = levelDrawable
        mItemView.findViewById<TextView>(R.id.right_btn).setTextColor(ViewUtils.getColor(colorId))
        mItemView.findViewById<TextView>(R.id.right_btn).text = ViewUtils.getString(text)
    }

    private fun setRewardTextColor(isReceived: Boolean) {
        // Reward texts turn grey once claimed and orange while still claimable; onClick and
        // showAward switch between the two during a claim.
        if (isReceived) {
            mItemView.findViewById<TextView>(R.id.exp_tv).setTextColor(ViewUtils.getColor(R.color.standard_black_third_level_color_c5))
            mItemView.findViewById<TextView>(R.id.mcoupon_tv).setTextColor(ViewUtils.getColor(R.color.standard_black_third_level_color_c5))
        } else {
            val colorId = ViewUtils.getColor(R.color.orange)
            mItemView.findViewById<TextView>(R.id.exp_tv).setTextColor(colorId)
            mItemView.findViewById<TextView>(R.id.mcoupon_tv).setTextColor(colorId)
        }
    }

    override fun onClick(view: View) {
        // Taps that isTooFast(1000) flags as too soon after the last one are dropped, so a quick
        // double tap does not send two award requests.
        if (mTooFastChecker.isTooFast(1000)) {
            return
        }

        // These type checks run before any state check, so types 2003, 2004, 2001, and 2002 while
        // unfinished, never reach the award branches; a finished 2002 falls through to them.
        if (mItemData.type == 2002 && !mItemData.isTaskComplete) {
            // An unfinished type 2002 is left to the base item view's click handling.
            super.onClick(view)
            return
        }

        if (mItemData.type == 2003) {
            toInviteCode()
            return
        }

        if (mItemData.type == 2004) {
            jumpToLink(mItemData.linkType, mItemData.link)
            return
        }

        if (mItemData.type == 2001) {
            UmengStatistics.getEventMethods().personalCardClick("", "")
            ActivityNavigator.openCardCollection(
                    activity, mItemData.seriesId
            )
            return
        }
        // Complete and claimed: only type 3 does something, opening the rank; other types do
        // nothing here.
        if (mItemData.isTaskComplete() && mItemData.hasReceivedAward()) {
            when (mItemData.type) {
                3 -> {
                    UmengStatistics.getEventMethods().taskCompleteButtonClick(mItemData.name)
                    gotoRank()
                }
            }
        } else if (mItemData.isTaskComplete && !mItemData.hasReceivedAward()) {
            // Colors are set to the claimable state first; showAward turns them grey on success or
            // keeps them orange when the result is null.
            setRewardTextColor(false)
            UmengStatistics.getEventMethods().taskReceiveButtonClick(mItemData.name)
            mTaskDataMgr.loadAward(mItemData.type, true, Consumer<AwardBean> { showAward(it) })
        } else {
            // Not complete yet: each listed type leads to the place where the task can be done;
            // unlisted types do nothing.
            UmengStatistics.getEventMethods().taskTransformButtonClick(mItemData.name)
            when (mItemData.type) {
                4, 5, 6, 7, 8, 10 -> {
                    // getValidBookId moves the stored index on each call, so repeated taps open
                    // different books from the list.
                    val bookId = getValidBookId(mItemData)
                    if (!StringUtils.isEmpty(bookId)) {
                        ActivityNavigator.openBookDetails(activity, bookId, mItemData.name, "")
                    }
                }
                3 -> gotoRank()
                1001 -> ActivityNavigator.openEditUserInfo(
                        activity
                )
                11 -> {
                    UmengStatistics.getEventMethods().novelTaskClick()
                    val bookId = getValidBookId(mItemData)
                    if (!StringUtils.isEmpty(bookId)) {
                        BookNavigator.openBook(activity, bookId, BaseData(""))
                    }
                }
                1002 -> ActivityNavigator.openMarketRate(
                        activity
                )
                1003 -> jumpToLink(mItemData.linkType, mItemData.link)
            }
        }
    }

    private fun jumpToLink(linkType: Int, link: String?) {
        when (linkType) {
            1, 2 -> {
                // A null link ends here; the link holds comma-separated ids, book id first.
                val links = link?.split(",") ?: return
                // Only the first id counts: linkType 1 opens the book details and 2 opens the book
                // itself.
                val bookId = CollectionUtils.getFirst<String>(links, null)
                if (StringUtils.isEmpty(bookId)) {
                    return
                }
                if (linkType == 1) {
                    ActivityNavigator.openBookDetails(activity, bookId, "", "")
                } else {
                    BookNavigator.openBook(activity, bookId!!, BaseData(""))
                }
            }
            3, 4 -> {
                val links = link?.split(",") ?: return
                // The link is book id then chapter id, e.g. "123,45" gives book 123 and chapter
                // 45; a chapter that doesn't parse to a number above 0 is rejected below.
                val bookId = CollectionUtils.getItem(links, 0, "")
                val chapId = StringUtils.parseInt(CollectionUtils.getItem(links, 1, ""))

                if (StringUtils.isEmpty(bookId) || chapId <= 0) {
                    return
                }

                // linkType 3 opens the reader, and 4 opens the chapter through BookNavigator.
                if (linkType == 3) {
                    ActivityNavigator.openRead(activity, bookId, chapId, "")
                } else {
                    BookNavigator.openBookChapter(activity, bookId, chapId, BaseData(""))
                }
            }
            5 -> {
                // Type 5 passes the whole link, unsplit, to the web subject page.
                ActivityNavigator.openWebSubject(
                        activity, link, "", ""
                )
            }
        }
    }

    private fun toInviteCode() {
        val i = Intent(activity, InviteCodeActivity::class.java)
        ActivityNavigator.startActivityGuarded(activity, i, true)
    }

    private fun showAward(awardBean: AwardBean?) {
        // A null result means nothing was granted, so the texts go back to the claimable color and
        // the item's state is left unchanged.
        if (awardBean == null) {
            setRewardTextColor(false)
            return
        }

        if (awardBean.exp > 0) {
            // Experience can change the level, so the level cache is flagged for refresh.
            LevelCache.needRefresh = true
            mItemView.findViewById<RelativeLayout>(R.id.anim_layout).addView(generateTextViewWithType(
                    awardBean.exp, R.string.task_exp))
        }
        if (awardBean.mbeans > 0) {
            // Beans and coupons are both reported with the same second argument 4.
            UmengStatistics.beanChange(awardBean.mbeans, 4)
            mItemView.findViewById<RelativeLayout>(R.id.anim_layout).addView(generateTextViewWithType(
                    awardBean.mbeans, R.string.task_mbean))
        }
        if (awardBean.mcoupons > 0) {
            UmengStatistics.beanChange(awardBean.mcoupons, 4)
            mItemView.findViewById<RelativeLayout>(R.id.anim_layout).addView(generateTextViewWithType(
                    awardBean.mcoupons, R.string.task_mbean_quan))
        }
        UmengStatistics.getEventMethods().taskReceiveAward(mItemData.name, "" + awardBean.mbeans, "" + awardBean.exp)

        // Runs after the texts are added, since playAnim works from anim_layout's child count.
        playAnim()

        setRewardTextColor(true)

        // State 1 is set before updateRightButton at the end redraws the button from the item's
        // data.
        mItemData.state = 1

        if (awardBean.levelUp) {
            // The new level is stored locally before the dialog shows it.
            LevelCache.localLevel = awardBean.level
            showLevelUpDialog(awardBean)
        }

        updateRightButton()
    }

    private fun gotoRank() {
        CustomEventManager.getInstance().putParam("viewName", "")
        ActivityNavigator.openRank(activity, 5, "")
    }

    private fun generateTextViewWithType(value: Int, typeId: Int): TextView {
        val tv = TextView(activity)
        tv.setTextColor(ViewUtils.getColor(R.color.standard_theme_red))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
        // E.g. value 20 with R.string.task_exp becomes "+" followed by that string formatted with
        // 20.
        tv.text = "+" + ViewUtils.getFormattedString(typeId, value)
        // Starts faint; the animator in playAnim then drives alpha from 0.3 to 1 and back to 0.
        tv.alpha = 0.2f

        return tv
    }

    // Floats up the award texts; a second text starts after a delay
    private fun playAnim() {
        // Counts other than one or two start no animator.
        val count = mItemView.findViewById<RelativeLayout>(R.id.anim_layout).childCount
        if (count == 0) {
            return
        }

        val firstChild = mItemView.findViewById<RelativeLayout>(R.id.anim_layout).getChildAt(0)
        if (count == 2) {
            ObjectAnimator.ofPropertyValuesHolder(firstChild, mAlpha, mTranslationY)
                    .setDuration(1600)
                    .start()
            val secondChild = mItemView.findViewById<RelativeLayout>(R.id.anim_layout).getChildAt(1)
            // Hidden until its delay ends; otherwise it would sit at the 0.2 alpha set in
            // generateTextViewWithType while the first text moves.
            secondChild.alpha = 0f
            val animatorChildTwo = ObjectAnimator.ofPropertyValuesHolder(secondChild, mAlpha, mTranslationY)
                    .setDuration(1600)
            // Starts 950 into the first text's 1600 run, so the two overlap for the last 650.
            animatorChildTwo.startDelay = 950
            animatorChildTwo.start()
        } else if (count == 1) {
            ObjectAnimator.ofPropertyValuesHolder(firstChild, mAlpha, mTranslationY)
                    .setDuration(1600).start()
        }
    }

    private fun showLevelUpDialog(awardBean: AwardBean) {
        LevelUpDialog.getInstance()
                .showLevelUpDialog(activity, awardBean.level, awardBean.award)
    }

    // Picks the next book of the list in turn and stores the index for the next call
    private fun getValidBookId(data: TaskItemBean): String {
        // Without a book list the single bookId is used, or an empty string if AppUtils.isValid
        // rejects it; callers skip the jump on empty.
        if (CollectionUtils.isEmpty(data.bookList)) {
            return if (AppUtils.isValid(data.bookId)) data.bookId else ""
        }

        val backupTimes = TaskManager.loadBookIndex(data.type)

        // This is the last valid index, e.g. 2 for a list of 3.
        val totalSize = data.bookList.size - 1

        // Trace for 3 books: stored -1 picks index 0 and stores 0, then index 1 storing 1, then
        // index 2 storing -1, so the next call starts again at 0; a stored index past the end is
        // clamped to the last.
        val bookIndex = if (backupTimes + 1 > totalSize) totalSize else backupTimes + 1
        val saveBookIndex = if (backupTimes + 1 < totalSize) backupTimes + 1 else -1

        // The index is kept per task type, so each type rotates through its own list.
        TaskManager.saveBookIndex(data.type, saveBookIndex)

        val bookId = data.bookList[bookIndex]
        // An invalid entry gives an empty string, which callers treat as no book.
        return if (AppUtils.isValid(bookId)) bookId else ""
    }
}
