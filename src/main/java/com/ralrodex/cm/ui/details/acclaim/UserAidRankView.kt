/*
 * Shows up to three top-ranked supporter faces for a book and lets the user start supporting it.
 * initLoad stores the book id and name, then fetches the rank in the background. On success the
 * result is kept in aidData, each face slot is bound and the root is shown, and either way the
 * activity is asked to readjust its scroll. The do_aid button hands off to AcclaimPresenter, and
 * refresh fetches again while the stored list is short.
 */
package com.ralrodex.cm.ui.details.acclaim

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.base.CircleImageView
import com.ralrodex.cm.ui.details.BookDetailsActivity
import com.ralrodex.cm.ui.mine.UserFaceViewHolder
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.LoadSingleObserver
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.holder.AbsViewHolder
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.aid.AidBean
import com.teltaza.ebk.provider.api.bean.comic.aid.UserAidRankBean
import com.teltaza.ebk.provider.api.definition.AcclaimApi

class UserAidRankView(val mActivity: BookDetailsActivity, val mRootView: View, mPageName: String) : AbsViewHolder() {

    private lateinit var bookId: String
    private lateinit var bookName: String
    private var aidData = AidBean()
    private var acclaimHolder = AcclaimPresenter(mActivity, mPageName)

    private lateinit var faceViews: ArrayList<View>
    private lateinit var userFaceHolders: ArrayList<UserFaceViewHolder>
    private lateinit var noIdentityColors: ArrayList<Int>


    init {
        // The root stays hidden until a load succeeds, so its click handler, which reads the
        // lateinit bookId and bookName, can only fire after initLoad has set them.
        mRootView.visibility = View.GONE
        mRootView.setOnClickListener{
            ActivityNavigator.openAidRankBook(mActivity, bookId, bookName)
        }
        // faceViews and userFaceHolders wrap the same three slot views, so index i in both lists,
        // and in noIdentityColors, refers to the same slot.
        faceViews = arrayListOf(mRootView.findViewById(R.id.rank_face_1), mRootView.findViewById(R.id.rank_face_2), mRootView.findViewById(R.id.rank_face_3))
        userFaceHolders = arrayListOf(UserFaceViewHolder(mRootView.findViewById(R.id.rank_face_1)),
                                    UserFaceViewHolder(mRootView.findViewById(R.id.rank_face_2)),
                                    UserFaceViewHolder(mRootView.findViewById(R.id.rank_face_3)))
        noIdentityColors = arrayListOf(Color.parseColor("#ffbc30"), Color.parseColor("#83bdf3"), Color.parseColor("#d09a73"))
    }

    fun initLoad(bookId: String, bookName: String) {
        this.bookId = bookId
        this.bookName = bookName
        loadData()
    }

    private fun loadData() {
        val api: AcclaimApi = ApiServices.getAcclaimApi()
        // Results are delivered on the main thread because both callbacks touch views and the
        // activity.
        api.getRank(2, bookId).loadOnBackground().observeOn(RxSchedulers.mainThread()).subscribe(object : LoadSingleObserver<AidBean>() {
            override fun onLoadSuccess(userList: AidBean) {
                aidData = userList
                val list = userList.gList()
                showUserList(list)
                mActivity.requestAdjustScroll()
            }

            override fun onLoadFailed(loadError: LoadException) {
                loadError.intercept()
                mActivity.requestAdjustScroll()
            }
        })
    }

    private fun showUserList(list: ArrayList<UserAidRankBean>) {
        mRootView.visibility = View.VISIBLE
        mRootView.findViewById<TextView>(R.id.do_aid).setOnClickListener(this)
        // Pads the list with empty beans up to the slot count so that list[i] exists for every
        // slot below; for example, two ranked users leave one blank third face.
        while (list.size < userFaceHolders.size) {
            list.add(UserAidRankBean())
        }
        for (i in userFaceHolders.indices) {
            if (i < list.size) {
                userFaceHolders[i].bindUserFace(list[i])
            }
            // A bean with identityId 0, padded blanks included, gets a 1dp border in that slot's
            // colour from noIdentityColors.
            if (list[i].identityId == 0) {
                faceViews[i].findViewById<CircleImageView>(R.id.user_face_img).setBorderColor(noIdentityColors[i])
                faceViews[i].findViewById<CircleImageView>(R.id.user_face_img).setBorderWidth(ViewUtils.dp2px(1f))
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.do_aid -> doAid()
        }
    }

    private fun doAid() {
        acclaimHolder.startAcclaim(bookId, bookName)
    }

    fun refresh() {
        // Fetches again only while fewer than four entries are stored; with four or more, refresh
        // does nothing.
        if (aidData.gList().size < 4) {
            loadData()
        }
    }
}
