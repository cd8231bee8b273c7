/*
 * Runs the topic detail page, which shows the topic's pages, a vote, comments and replies in one
 * vertical list, and plays looping background music. createPresenter sets the layout, builds
 * pageBusiness from the "topicsId" intent extra, and only then sets up the list and the comment
 * box, because both hand pageBusiness on with `!!`. The presenter calls back into showPage,
 * playMusic and getEditSubmitView. A controller creator gives each comment, vote and reply row its
 * own presenter, and all of them share pageBusiness. A lazily created MediaPlayer is paused in
 * onPause and restarted in onResume, and a rotating music button tracks its state.
 */
package com.ralrodex.cm.ui.topics

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.LinearInterpolator
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.comment2.CommentReplyViewHolder
import com.ralrodex.cm.business.page.comment2.CommentViewHolder
import com.ralrodex.cm.business.page.comment2.ReplyListPresenter
import com.ralrodex.cm.business.page.read.items.vote.VoteView
import com.ralrodex.cm.business.page.share.info.ShareH5Info
import com.ralrodex.cm.business.page.topics.CommentLikePresenter
import com.ralrodex.cm.business.page.topics.CommentReplyPresenter
import com.ralrodex.cm.business.page.topics.ITopicsDetailsPageView
import com.ralrodex.cm.business.page.topics.SubjectVotePresenter
import com.ralrodex.cm.business.page.topics.TopicsDetailsPageBusiness as TopicsDetailsPagePresenter
import com.ralrodex.cm.business.comment.EditSubmitContact
import com.ralrodex.cm.ui.comment.CommentItemHolder
import com.ralrodex.cm.ui.comment.CommentMoreReplyHolder
import com.ralrodex.cm.ui.comment.CommentReplyHolder
import com.ralrodex.cm.ui.comment.CommentSendView
import com.ralrodex.cm.ui.read.items.VoteHolder
import com.ralrodex.fk3.adapter.LayoutRootHolder
import com.teltaza.base.data.base.SectionList
import com.teltaza.base.data.loader.DataSourceBuilder
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.statistics.umeng.CustomEventManager
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.MultiTypeAdapter
import com.teltaza.base.ui.adapter2.ItemRenderer
import com.teltaza.base.ui.adapter2.ListDataController
import com.teltaza.base.ui.activity.AbsPageActivity
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.widgets.refreshview.PullableRecyclerView
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean
import com.teltaza.ebk.provider.api.bean.comic.topics.TopicsPageBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 话题详情页
 *
 *
 * 功能：包括话题详情、和评论功能
 * 1、显示话题时，上下滑动以“页”为单位；
 * 2、音乐播放的开启、暂停，以及动画效果
 * 3、点赞投票
 * 4、评论列表
 * 5、评论操作
 */
class TopicsDetailsActivity : AbsPageActivity(), ITopicsDetailsPageView {
    /**
     * Assigned in createPresenter; every later `!!` on it assumes createPresenter has already run.
     */
    private var pageBusiness: TopicsDetailsPagePresenter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: PullableRecyclerView? = null
    private var adapter: MultiTypeAdapter? = null
    private var commentEditView: CommentSendView? = null
    /**
     * Read from the "topicsId" intent extra; reading it before createPresenter throws.
     */
    private lateinit var topicsId: String
    private var musicButton: View? = null
    private var musicAnimator: ValueAnimator? = null
    /**
     * True only when the first item of the list last passed to showPage is a TopicsPageBean; it
     * turns page snapping on or off.
     */
    private var isPageScroll = false
    /**
     * Holds the first non-empty URL given to playMusic. Once set, later playMusic calls are
     * ignored, and showMusicBtnAnim stays idle until it is set.
     */
    private var musicUrl: String? = null
    /**
     * Marks music that stopped, or was never started, because the activity left the foreground, so
     * onResume knows to start it.
     */
    private var isStopByInvisibility = false
    private var isActivityPaused = false
    /**
     * The mediaPlayer property delegates to this, so the MediaPlayer is built on first access.
     */
    private val mediaPlayerDelegate = lazy { MediaPlayer() }

    /**
     * The order matters: findClickableView needs the content view, and initCommentHelper passes
     * pageBusiness straight into CommentSendView.
     */
    override fun createPresenter(bundle: Bundle?): AbsPagePresenter<*> {
        setContentView(R.layout.topics_details_layout)
        topicsId = intent.getStringExtra("topicsId")
        pageBusiness = TopicsDetailsPagePresenter(this, topicsId)
        musicButton = findClickableView(R.id.music_btn)
        // Hidden until showMusicBtnAnim runs after playback starts.
        musicButton!!.visibility = View.GONE
        initRecyclerView()
        initCommentHelper()

        // Reports the page view with the "view_name" extra as the source.
        val eventMethods = UmengStatistics.getEventMethods()
        eventMethods.subjectPage(intent.getStringExtra("view_name"))
        return pageBusiness!!
    }

    override fun initActivityConfig(activityConfig: BaseActivity.ActivityConfig) {
        super.initActivityConfig(activityConfig)
        activityConfig.hasToolbar = true
        activityConfig.immersive = true
    }

    /**
     * Runs on the main thread for each ClickEventSubscribe event. It logs the subscription click
     * and, once details exist, a second event tagged "<title>_<source>".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribe(data: ClickEventSubscribe) {
        UmengStatistics.getEventMethods().bookSubscriptionClick_yes(pageName, data.source)
        if (pageBusiness!!.getDetailsData() != null) {
            val eventMethods = UmengStatistics.getEventMethods()
            eventMethods.subjectSub(pageBusiness!!.getDetailsData()?.title + "_" + data.source)
        }
    }

    private fun initRecyclerView() {
        recyclerView = findView(R.id.recycler_list) as PullableRecyclerView
        // A fling is consumed when snapToPage returns true; otherwise the list flings normally.
        recyclerView!!.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                // A positive velocityY flings toward later items, so it advances to the next page.
                return snapToPage(velocityY > 0)
            }
        }
        recyclerView!!.addOnScrollListener(scrollListener)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        adapter = createAdapter()
        recyclerView!!.adapter = adapter
    }

    /**
     * The getter builds a new listener on each read. It is read once in initRecyclerView, so one
     * instance keeps lastScrollState.
     */
    private val scrollListener: RecyclerView.OnScrollListener
        get() = object : RecyclerView.OnScrollListener() {
            var lastScrollState = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs before the isPageScroll check, so the comment box follows the scroll even
                // in non-page lists. Example: if getTopcItemCount() is 3 and the last visible
                // position is 3, a row past the first three is on screen, so the box stays shown
                // and can submit.
                if (layoutManager!!.findLastVisibleItemPosition() >= pageBusiness!!.getTopcItemCount()) {
                    commentEditView!!.hideWhenUnfocused(false)
                    commentEditView!!.setSubmitEnabled(true)
                } else {
                    commentEditView!!.hideWhenUnfocused(true)
                    commentEditView!!.setSubmitEnabled(false)
                }
                if (!isPageScroll) {
                    return
                }

                LogUtils.d(TAG, "onScrollStateChanged: newState=$newState")

                // A drag released with no fling never reaches snapToPage. This smooth-scrolls to
                // the first visible position so the list settles on a page.
                if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    this@TopicsDetailsActivity.recyclerView!!.smoothScrollToPosition(layoutManager!!.findFirstVisibleItemPosition())
                }
                lastScrollState = newState
            }
        }

    /**
     * Returns true only when the first and last visible items are both TopicsPageBean; in the
     * comment area it returns false and normal scrolling applies. Example: first 2, last 3, fling
     * up → scroll to 3; fling down → scroll to 2.
     */
    private fun snapToPage(isMoveUp: Boolean): Boolean {
        if (!isPageScroll) {
            return false
        }

        LogUtils.d(TAG, "onListFling: isMoveUp=" + isMoveUp)
        val firstPosition = layoutManager!!.findFirstVisibleItemPosition()
        val lastPosition = layoutManager!!.findLastVisibleItemPosition()
        if (adapter!!.getDataList()[firstPosition] !is TopicsPageBean || adapter!!.getDataList()[lastPosition] !is TopicsPageBean) {
            return false
        }
        if (isMoveUp)
            recyclerView!!.smoothScrollToPosition(firstPosition + 1)
        else
            recyclerView!!.smoothScrollToPosition(firstPosition)
        return true
    }

    private fun initCommentHelper() {
        val sendLayout = findViewById<View>(R.id.comment_send_layout)
        // The anonymous subclass reports the current page name as the comment source.
        commentEditView = object : CommentSendView(sendLayout, pageBusiness!!) {
            override fun getSourceType(): String {
                return this@TopicsDetailsActivity.pageName
            }
        }
        // Starts hidden when unfocused; the scroll listener later switches this depending on the
        // visible rows.
        commentEditView!!.hideWhenUnfocused(true)

        // Registers the box with the base activity's checkable handling.
        addCheckable(commentEditView!!)
    }

    /**
     * The controller creator gives a presenter to comment, vote, reply and more-reply holders
     * only; every other holder type gets null and has no controller.
     */
    private fun createAdapter(): MultiTypeAdapter {
        return AdapterBuilder().setDataList(SectionList())
                .addHolderView(PageItemView::class.java)
                .addHolderView(TopicsItemView::class.java)
                .addHolderView(VoteHolder::class.java)
                .addHolderView(CommentItemHolder::class.java)
                .addHolderView(CommentReplyHolder::class.java)
                .addHolderView(CommentMoreReplyHolder::class.java)
                .addHolderView(OptPanItemView::class.java)
                .addHolderView(LayoutRootHolder::class.java)
                .addHolderView(TextItemView::class.java)
                .setControllerCreator(object : ListDataController.ControllerCreator {
                    override fun create(renderer: ItemRenderer<ListDataController<*>, Any>): ListDataController<Any>? {
                        if (renderer is CommentItemHolder) {
                            // Likes are keyed by topicsId through setCommentId.
                            return CommentLikePresenter(renderer as CommentViewHolder, pageBusiness!!, pageBusiness!!)
                                    .setCommentId(topicsId) as ListDataController<Any>
                        }

                        if (renderer is VoteHolder) {
                            return SubjectVotePresenter(renderer as VoteView, topicsId, pageBusiness!!) as ListDataController<Any>
                        }

                        if (renderer is CommentReplyHolder) {
                            return CommentReplyPresenter(renderer as CommentReplyViewHolder, pageBusiness!!) as ListDataController<Any>
                        }
                        if (renderer is CommentMoreReplyHolder) {
                            // More replies are loaded from the topics comment API using topicsId
                            // and the parent commentId.
                            return object : ReplyListPresenter(renderer, pageBusiness!!) {
                                override fun fetchReplyList(commentId: String?): DataSourceBuilder<CommentReplyListBean> {
                                    return ApiServices.getTopicsCommentApi().replyList(topicsId, commentId)
                                }
                            }.withComicId(topicsId) as ListDataController<Any>
                        }
                        return null
                    }
                }).buildRecyclerAdapter(this)
    }

    /**
     * The first element decides the scrolling mode for the whole list, so a list that opens with
     * comments scrolls freely.
     */
    override fun showPage(listData: ArrayList<in Any>, type: String) {
        CustomEventManager.getInstance().putParam("viewName", pageName)
        isPageScroll = listData[0] is TopicsPageBean
        adapter!!.setData(listData)
    }

    override fun getPageName(): String {
        // The title is null until details load, so the name is formatted with null then.
        return getString(R.string.topics_page_name, pageBusiness!!.getDetailsData()?.title)
    }

    override fun getEditSubmitView(): EditSubmitContact.EditSubmitContactIView {
        return commentEditView!!
    }

    override fun playMusic(musicUrl: String) {
        // An empty URL is ignored, and so is any call after a URL is stored, so only the first URL
        // ever plays.
        if (StringUtils.isEmpty(musicUrl) || !StringUtils.isEmpty(this.musicUrl)) {
            return
        }

        this.musicUrl = musicUrl
        if (mediaPlayer.isPlaying) {
            return
        }

        // Preparing is asynchronous and can finish after onPause. In that case start is deferred
        // through isStopByInvisibility and onResume starts it.
        mediaPlayer.setOnPreparedListener { player ->
            if (isActivityPaused) {
                isStopByInvisibility = true
            } else {
                player.start()
                showMusicBtnAnim()
            }
        }
        // reset returns the player to the idle state that setDataSource requires.
        mediaPlayer.reset()
        mediaPlayer.isLooping = true
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer.setDataSource(musicUrl)
        mediaPlayer.prepareAsync()
    }

    /**
     * Does nothing until a music URL is stored.
     */
    private fun showMusicBtnAnim() {
        if (StringUtils.isEmpty(musicUrl)) {
            return
        }

        musicButton!!.visibility = View.VISIBLE
        musicButton!!.isActivated = true
        if (musicAnimator == null) {
            // Built once: one turn every 2000 ms, linear, repeating forever.
            musicAnimator = ObjectAnimator.ofFloat(musicButton, "rotation", 0f, 360f)
            musicAnimator!!.duration = 2000
            musicAnimator!!.repeatMode = ValueAnimator.RESTART
            musicAnimator!!.repeatCount = ValueAnimator.INFINITE
            musicAnimator!!.interpolator = LinearInterpolator()
            musicAnimator!!.start()
        } else {
            // On API 19 and up, resume continues from the paused angle; older versions restart the
            // animation from 0°.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                musicAnimator!!.resume()
            } else {
                musicAnimator!!.start()
            }
        }
    }

    private fun stopMusicBtnAnim() {
        musicButton!!.isActivated = false
        // pause keeps the current angle on API 19 and up; older versions cancel the animation.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            musicAnimator?.pause()
        } else {
            musicAnimator?.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        // Set before the isPlaying check so a prepare still running sees it and defers start.
        isActivityPaused = true
        if (mediaPlayer.isPlaying) {
            pauseMusic()
            isStopByInvisibility = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the flag first so the prepared listener starts playback directly from now on.
        isActivityPaused = false
        if (isStopByInvisibility) {
            startMusic()
            isStopByInvisibility = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching mediaPlayer here builds the player through the lazy delegate if it was never
        // used.
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Toggles playback, which updates the button animation through startMusic or pauseMusic.
        if (v.id == R.id.music_btn) {
            if (mediaPlayer.isPlaying) {
                pauseMusic()
            } else {
                startMusic()
            }
        } else if (v.id == R.id.toolbar_share) {
            // Sharing needs the loaded details; before they arrive the tap is ignored.
            if (pageBusiness!!.getDetailsData() == null) return
            // Shares the "shareUrl" extra with the topic title, a single-space description and the
            // share cover.
            ActivityNavigator.openShare(this,
                    ShareH5Info(intent.getStringExtra("shareUrl"),
                            pageBusiness!!.getDetailsData()!!.title, " ",
                            pageBusiness!!.getDetailsData()!!.coverList.getShareCover(),
                            2).apply { bookName = pageBusiness!!.getDetailsData()!!.title })
        }
    }

    private fun startMusic() {
        mediaPlayer.start()
        showMusicBtnAnim()
    }

    private fun pauseMusic() {
        mediaPlayer.pause()
        stopMusicBtnAnim()
    }

    /**
     * Delegated to mediaPlayerDelegate, so every use shares the single lazily created player.
     */
    private val mediaPlayer by mediaPlayerDelegate

    /**
     * Layout shown in place of comments when the comment list is empty.
     */
    override fun getEmptyCommentItemLayoutId(): Int {
        return R.layout.comment_empty_item
    }
}
