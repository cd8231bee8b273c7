/*
 * Loads a topic's detail and, when the topic allows comments, its hot and regular comment lists,
 * then flattens them into one row list for the page view. A first load fetches the detail and
 * chains the comment requests off it, keeping the detail and hot list in fields; load-more pages
 * fetch only the regular list. onPageDataUpdated stores the result and calls rebuildList, which
 * needs details set first. Vote data is fetched afterwards and triggers a second rebuild. The same
 * class lazily creates a comment-sending business, and a sent top-level comment reloads the page.
 */
package com.ralrodex.cm.business.page.topics

import com.ralrodex.cm.business.comment.EditSubmitContact
import com.ralrodex.cm.business.comment.CommentStickerBusiness as TCommentSendBusiness
import com.ralrodex.cm.data.PraiseManager
import com.ralrodex.cm.data.R
import com.ralrodex.fk3.adapter.LayoutItem
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.LoadSingleObserver
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.statistics.umeng.CustomEventManager
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean
import com.teltaza.ebk.provider.api.bean.comic.StickerBean
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean
import com.teltaza.ebk.provider.api.bean.comic.topics.TopicsBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class TopicsDetailsPageBusiness(val pageView: ITopicsDetailsPageView, val mTopicsId: String) :
        AbsPagePresenter<CommentListBean>(pageView), EditSubmitContact.BusinessSupplier<TCommentSendBusiness> {

    private var commentSendBusiness: TCommentSendBusiness? = null
    private var details: TopicsBean? = null
    private var voteList: VoteListBean? = null
    /**
     * Both lists start as empty beans rather than null, so rebuildList and the duplicate filter
     * can read them before any comment request finishes.
     */
    private var hotCommentList: CommentListBean = CommentListBean()
    private var commentList: CommentListBean = CommentListBean()

    fun getDetailsData(): TopicsBean? {
        return details
    }

    /**
     * Sets each comment's praised flag from PraiseManager by comment id and returns the same bean,
     * changed in place.
     */
    private fun markPraised(bean: CommentListBean): CommentListBean {
        for (commentBean in bean.gList()) {
            commentBean.isPraised = PraiseManager.getInstance().isSubjectPraised(commentBean.commentId)
        }
        return bean
    }

    /**
     * Load-more requests only the next regular comment page using the base class cursor, while any
     * other load fetches the detail again. If the detail request fails, the error becomes an empty
     * comment list and details stays unset, so isPageDataEmpty remains true.
     */
    override fun getPageDataSrc(isByForceUpdate: Boolean, isLoadMore: Boolean): Single<out CommentListBean> {
        return if (isLoadMore) {
            ApiServices.getTopicsCommentApi().list(mTopicsId)
                    .setForceRefresh(isByForceUpdate)
                    .addParam("cursor", getCursor(isLoadMore))
                    .toSingle()
        } else {
            ApiServices.getTopicsApi()
                    .getDetail(mTopicsId)
                    .setForceRefresh(isByForceUpdate)
                    .toSingle()
                    .flatMap { details ->
                        this@TopicsDetailsPageBusiness.details = details
                        // When comments are hidden, both comment requests are skipped.
                        if (details.displayComment) getCommentSingle(isByForceUpdate) else Single.just(CommentListBean())
                    }
                    .onErrorReturnItem(CommentListBean())
        }
    }

    /**
     * Runs the hot and regular comment requests together, and each falls back to an empty list on
     * failure, so one failed request does not fail the whole page.
     */
    private fun getCommentSingle(isByForceUpdate: Boolean): Single<CommentListBean> {
        val hot = ApiServices.getTopicsCommentApi().hot(mTopicsId)
                .setForceRefresh(isByForceUpdate)
                .toSingle()
                .map { bean -> markPraised(bean) }
                .onErrorReturnItem(CommentListBean())
        val comment = ApiServices.getTopicsCommentApi().list(mTopicsId)
                .setForceRefresh(isByForceUpdate)
                .toSingle()
                .map { bean -> markPraised(bean) }
                .onErrorReturnItem(CommentListBean())
        // Hot comments are kept separately and removed from the regular list to avoid duplicates
        return Single.zip(hot, comment, BiFunction<CommentListBean, CommentListBean, CommentListBean> { t1, t2 ->
            hotCommentList = t1
            // Removal goes by equality of the comment objects; for example, hot A,B and regular
            // A,C,D leave the regular list as C,D.
            t2.gList().removeAll(t1.gList())
            t2
        })
    }

    override fun onPageDataUpdated(commentListBean: CommentListBean, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        // Force-refreshed and load-more pages are filtered against the stored hot list again,
        // since a load-more page never passes through the zip in getCommentSingle.
        if ((isByForceUpdate || isLoadMore) && !CollectionUtils.isEmpty(hotCommentList)) {
            commentListBean.gList().removeAll(hotCommentList.gList())
        }
        commentList = commentListBean
        // Without a detail nothing is rebuilt, which also keeps the !! in rebuildList from
        // throwing.
        val details = details ?: return
        rebuildList()
        // Topics of type "3" carry vote data
        if ("3" == details.type) {
            loadVoteData(isByForceUpdate)
        }
    }

    private fun rebuildList() {
        val details = details!!
        pageView.playMusic(details.musicUrl)
        CustomEventManager.getInstance().putParam("bookName", "专题：${details.title}")

        // Rows go in this order: images or pages, the vote entry, the comment panel, then either a
        // spacer and hot-comment header or an empty placeholder, followed by hot comments, regular
        // comments and a trailing spacer.
        val dataList = ArrayList<Any>()
        if (details.imgList != null) {
            dataList.addAll(details.imgList!!)
        } else {
            if (details.page != null) {
                dataList.addAll(details.page!!)
            } else {
                // With neither images nor pages, the page shows empty and no vote or comment rows
                // are built.
                pageView.showEmpty()
                return
            }
        }
        voteList?.let { dataList.add(it) }
        if (details.displayComment) {
            dataList.add(OptPanData(pageView.getEditSubmitView(), details.commentCount))
            if (commentList.isEmpty && hotCommentList.isEmpty) {
                dataList.add(LayoutItem(pageView.getEmptyCommentItemLayoutId()))
            } else {
                dataList.add(TextData())
                dataList.add(TextData(R.string.hot_comment).also { it.bold = true })
            }
            if (!hotCommentList.isEmpty) {
                dataList.addAll(hotCommentList.gList())
            }
            if (!commentList.isEmpty) {
                dataList.addAll(commentList.gList())
            }
            dataList.add(TextData())
        }
        pageView.showPage(dataList, details.type)
    }

    /**
     * The result arrives on the main thread and is tied to pageComposite. Success stores the votes
     * and rebuilds the whole list, while failure is absorbed by interceptAll and leaves the page
     * as already shown.
     */
    private fun loadVoteData(isByForceUpdate: Boolean) {
        ApiServices.getTopicsApi()
                .getVote(mTopicsId)
                .setForceRefresh(isByForceUpdate)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(object : LoadSingleObserver<VoteListBean>(pageComposite) {
                    override fun onLoadSuccess(voteListBean: VoteListBean) {
                        voteListBean.mIsFromRead = false
                        this@TopicsDetailsPageBusiness.voteList = voteListBean
                        rebuildList()
                    }

                    override fun onLoadFailed(loadError: LoadException) {
                        loadError.interceptAll()
                    }
                })
    }

    override fun getBusiness(): TCommentSendBusiness {
        // The business is created once, cached in commentSendBusiness, and given the topic id as
        // its sticker target.
        return commentSendBusiness ?: object : TCommentSendBusiness(pageComposite, pageView.getEditSubmitView()) {
            override fun onCommentSent(data: CommentIdBean, isReply: Boolean) {
                super.onCommentSent(data, isReply)
                if (!isReply) {
                    // Only a new top-level comment reloads the page, without forcing a refresh;
                    // replies do not reload it.
                    this@TopicsDetailsPageBusiness.loadPageData(false)
                }
            }

            override fun sendSticker(stickerBean: StickerBean) {
                // Stickers are not sent from this page
            }
        }
                .setStickerTargetId(mTopicsId).also { commentSendBusiness = it }
    }

    /**
     * This is true only after getBusiness has been called at least once.
     */
    override fun isSupported(): Boolean {
        return commentSendBusiness != null
    }

    // Count of topic content items before the comment section; Int.MAX_VALUE when comments are hidden
    fun getTopcItemCount(): Int {
        val details = details ?: return Int.MAX_VALUE
        if (!details.displayComment) return Int.MAX_VALUE
        // For example, a size() of 5 with votes loaded gives 5 + 1 + 1 = 7; the fixed 1 counts the
        // comment panel row that rebuildList adds after the vote entry.
        return details.size() + 1 + (if (voteList == null) 0 else 1)
    }

    /**
     * The page counts as empty until a detail has loaded, even if comment lists are present.
     */
    override val isPageDataEmpty: Boolean
        get() = details == null

    override fun getAttentionLabels(): IntArray {
        // login, and a topic comment added (Label.TOPICS_COMMENT_ADD, which TopicsCommentApi.add notifies)
        return intArrayOf(1, 25)
    }
}
