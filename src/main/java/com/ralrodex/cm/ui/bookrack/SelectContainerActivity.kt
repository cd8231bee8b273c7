/*
 * Hosts either the history or the offline bookrack list, chosen by the "type" intent extra, and
 * runs a batch-delete edit mode over it. The edit button shows the operate bar, shrinks the
 * content and shows a snackbar whose action starts deletion. Cancel or a confirmed delete hides
 * the bar, dismisses the snackbar and reverses the shrink. The fragment holds the list, its
 * selection and the deletion itself. This activity implements SelectContainer to set the
 * select-all checkbox and the delete button's look. mType fixes both the fragment class and the
 * title and button strings.
 */
package com.ralrodex.cm.ui.bookrack

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import com.ralrodex.cm.R
import com.ralrodex.framework.utils.SnackbarUtils
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.dialog.MTDialog
import kotlinx.android.synthetic.main.select_container_activity.*

/**
 * 批量处理容器Activity，历史与离线两种类型共用
 */
class SelectContainerActivity : BaseActivity(), SelectContainer {

    // Read once on first use. Only 0 or 1 fits, because it indexes the two-element arrays in the
    // companion object and any other value would throw there.
    private val mType: Int by lazy {
        intent.getIntExtra("type", TYPE_HISTORY)
    }

    private var isClickEnabled: Boolean = true
    private lateinit var mFragment: AbsBookrackItemFragment<*>

    // Scales the content frame from 1 to 0.95 over 200 ms. zoomContent and reverseContainer share
    // this one instance, so reverse() plays the shrink back to full size.
    private val mAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0.95f).apply {
            setTarget(content_frame)
            duration = 200
            addUpdateListener {
                val value = it.animatedValue as Float
                content_frame.scaleX = value
                content_frame.scaleY = value
            }
        }
    }

    // Built on first use; its action button runs deleteSelectItems.
    private val mSnackbar: Snackbar by lazy {
        SnackbarUtils.showWithAction(content_frame,
                ViewUtils.getString(DELETE_BTN_STR_IDS[mType]),
                SNACKBAR_SHOW_DURATION,
                Snackbar.LENGTH_SHORT,
                Gravity.CENTER,
                ViewUtils.getColor(R.color.standard_text_color_light_gray),
                View.OnClickListener { deleteSelectItems() }
        )
    }

    // setSelectAllCheckBox detaches this listener while it sets the box in code, so only user
    // toggles reach the fragment.
    private val selectAllCheckListener: CompoundButton.OnCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                LogUtils.log(TAG, "mSelectAllCheckListener  isChecked" + " " + isChecked)
                mFragment.setAllSelected(isChecked)
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_container_activity)
        initFragment()
        btn_edit.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        title_text.setText(TITLE_IDS[mType])
    }

    private fun initFragment() {
        // After recreation the fragment manager has already restored the fragment into the
        // container, so it is reused instead of adding a second one.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is AbsBookrackItemFragment<*>) {
            mFragment = fragment
        } else {
            mFragment = createFragment()
            supportFragmentManager.beginTransaction().add(
                    R.id.fragment_container,
                    mFragment).commit()
        }
    }

    private fun createFragment(): AbsBookrackItemFragment<*> {
        val fragment = when (mType) {
            TYPE_OFFLINE -> OfflineFragment()
            else -> HistoryFragment()
        }
        return fragment
    }

    override fun onClick(v: View) {
        // Clicks that the filter judges too fast within its 300 ms window are dropped before any
        // handling.
        if (clickFilter.isFastClick(300)) {
            return
        }
        if (!isClickEnabled) {
            return
        }
        super.onClick(v)
        when (v.id) {
            R.id.btn_cancel -> hideEditBar()
            R.id.btn_edit -> showEditBar()
        }
    }

    /**
     * 显示编辑栏
     */
    private fun showEditBar() {
        // With an empty list nothing opens: no bar, no zoom, no snackbar.
        if (mFragment.isListEmpty()) {
            return
        }
        setSelectAllCheckBox(false)
        operate_layout.visibility = View.VISIBLE
        tab_title_layout.visibility = View.GONE
        // Hands this activity to the fragment as edit mode begins.
        mFragment.setEditCallback(this)
        mFragment.dispatchVisibleHint(true)
        zoomContent()
    }

    /**
     * 隐藏编辑栏
     */
    private fun hideEditBar() {
        setSelectAllCheckBox(false)
        operate_layout.visibility = View.GONE
        tab_title_layout.visibility = View.VISIBLE
        mFragment.dispatchVisibleHint(false)
        // Only a HistoryFragment's adapter is refreshed when edit mode ends.
        if (mFragment is HistoryFragment) {
            (mFragment as HistoryFragment).adapter?.notifyDataSetChanged()
        }
        mFragment.setEditCallback(this)
        reverseContainer()
    }

    /**
     * 还原书架
     */
    private fun reverseContainer() {
        if (mSnackbar.isShown) {
            mSnackbar.dismiss()
        }
        mAnimator.reverse()
    }

    private fun deleteSelectItems() {
        // onDeleteStart runs before the count check, so the fragment is notified even when the
        // count is zero or less and no dialog follows.
        mFragment.onDeleteStart()
        val selectItem = mFragment.getSelectedCount()
        if (selectItem <= 0) {
            return
        }
        showDeleteDialog()
    }

    /**
     * 删除对话框
     */
    private fun showDeleteDialog() {
        val builder = MTDialog(getActivity())
        builder.setMessage(R.string.dialog_bookrack_delete)
        builder.setPositiveButton(R.string.dialog_delete_btn, DialogInterface.OnClickListener { dialog, which ->
            mFragment.onDeleteSuccess()
            hideEditBar()
            dialog.dismiss()
        })
        builder.setCancelButton(R.string.dialog_delete_canel_btn)
        builder.show()
    }

    /**
     * 编辑栏缩小内容区域动画
     */
    private fun zoomContent() {

        // Cancelling first makes start() replay the shrink from full size instead of overlapping a
        // running one.
        if (mAnimator.isRunning) {
            mAnimator.cancel()
        }
        mAnimator.start()
        // The delete button turns grey each time edit mode opens; setBatchBtnClickable(true) gives
        // it the red background.
        setBatchBtnClickable(false)
        mSnackbar.show()
    }

    override fun getPageName(): String {
        return ""
    }

    override fun setSelectAllCheckBox(selectAll: Boolean) {
        // Detaching the listener keeps this programmatic change from calling setAllSelected on the
        // fragment.
        check_box_select_all.setOnCheckedChangeListener(null)
        check_box_select_all.isChecked = selectAll
        check_box_select_all.setOnCheckedChangeListener(selectAllCheckListener)
    }

    override fun setBatchBtnClickable(clickable: Boolean) {
        val view = mSnackbar.view
        if (clickable) {
            view.setBackgroundResource(R.drawable.red_btn_bg)
        } else {
            view.setBackgroundColor(ViewUtils.getColor(R.color.standard_text_color_light_gray))
        }
    }

    companion object {
        const val TYPE_HISTORY = 0
        const val TYPE_OFFLINE = 1
        /**
         * snackbar显示时间
         */
        private const val SNACKBAR_SHOW_DURATION = 100 * 60 * 1000

        private val TITLE_IDS = arrayOf(R.string.bookrack_history, R.string.bookrack_offline)

        private val DELETE_BTN_STR_IDS = intArrayOf(R.string.delete_history, R.string.delete)
    }
}
