/*
 * Screen listing the replies under one comment and letting the user reply. createRequest reads
 * chapterId and commentId from the intent and builds a CommentListRequest. When it loads,
 * onLoadSucceed fills the list adapter and binds the first item to CommentSendHelper as the reply
 * target. CommentSendHelper owns the input view: a sent reply reloads the request and logs a
 * statistics event, and the input is dismissed on back and on pause.
 */
package com.ralrodex.cm.ui.comment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.ralrodex.cm.data.request.CommentListRequest;
import com.ralrodex.cm.ui.base.ImmersiveHelper;
import com.ralrodex.cm.ui.base.StatusBarUtil;
import com.ralrodex.cm.ui.base.loadview.AbsLoadActivity;
import com.ralrodex.framework.data.request.BaseRequest;
import com.ralrodex.framework.ui.adapter.BaseItemAdapter;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.ralrodex.framework.ui.adapter.MultiItemBean;
import com.ralrodex.framework.utils.StatUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 二级评论列表界面。
 */
public class CommentReplyActivity extends AbsLoadActivity
        implements BaseItemAdapter.OnItemChildClickListener {
    private static final int SPAN_COUNT = 2;
    private String chapterId;
    private String commentId;
    private CommentSendHelper sendHelper;
    private View titleLayout;
    private ListView listView;
    private MultiItemAdapter adapter;

    @Override
    public String getPageName() {
        return "二级评论列表页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        // initViews must come first, because adjustTitlePadding needs titleLayout and initAdapter
        // needs listView.
        initViews();
        adjustTitlePadding();
        initAdapter();
        startLoad();
    }

    /**
     * 调整标题栏的内边距，沉浸式从4.4开始，同样应从4.4开始调整。
     */
    private void adjustTitlePadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight((Context) getActivity());
            ImmersiveHelper.apply(this);
            // Adds a fifth of the status bar height as extra spacing; for example, a 60 px bar
            // gives 60 + 12 = 72 px of top padding.
            int paddingTop = statusBarHeight + statusBarHeight / 5;
            ViewUtils.setPaddingTop(titleLayout, paddingTop);
        }
    }

    /**
     * 初始化视图相关，包括评论列表View、评论内容输入框View。
     */
    private void initViews() {
        listView = (ListView) findView(R.id.list_view);
        View sendCommentView = findView(R.id.layout_send_comment);
        titleLayout = findView(R.id.layout_title);
        // The anonymous subclass keeps the helper's own send handling, then reloads the reply list
        // and logs a comment_send event.
        sendHelper = new CommentSendHelper(sendCommentView) {
            @Override
            protected void onCommentSent(String content, CommentItemBean toComment) {
                super.onCommentSent(content, toComment);
                CommentReplyActivity.this.getRequest().reload();
                reportCommentSend();
            }
        };
    }

    /**
     * 初始化评论相关Adapter。
     */
    private void initAdapter() {
        adapter = new MultiItemAdapter(this, SPAN_COUNT);
        adapter.setOnItemChildClickListener(this);
        listView.setAdapter(adapter);
        // createRequest is the only place that assigns chapterId, so onLoadSucceed puts it again
        // once a load has finished.
        adapter.putParam("chapterId", chapterId);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the reply input if it is open; the activity closes only when nothing
        // was dismissed.
        if (!sendHelper.dismissIfShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onTitleBack(View view) {
        // The title bar back button follows the same path as the system back key.
        onBackPressed();
    }

    @Override
    protected BaseRequest createRequest() {
        // Both ids come from intent extras; a missing extra leaves the id null.
        chapterId = getIntent().getStringExtra("chapterId");
        commentId = getIntent().getStringExtra("commentId");
        return new CommentListRequest(chapterId, commentId);
    }

    protected void reportCommentSend() {
        // bookName is also read from the intent, and the page name tags which screen sent the
        // comment.
        ParamMap<String, String> params = new ParamMap<String, String>();
        params.put("bookName", getIntent().getStringExtra("bookName"));
        params.put("viewName", getPageName());
        StatUtils.onEvent("comment_send", params);
    }

    @Override
    public void onLoadSucceed(Object result) {
        super.onLoadSucceed(result);
        adapter.putParam("chapterId", chapterId);
        // Each load replaces the adapter data with the request's current comment list.
        adapter.setData(((CommentListRequest) getRequest()).getComments());
        // With an empty result nothing is bound; otherwise item 0, cast to CommentItemBean,
        // becomes the comment that replies go to.
        if (adapter.getCount() > 0) {
            sendHelper.bindComment(chapterId, (CommentItemBean) adapter.getItem(0));
        }
    }

    @Override
    public void onItemChildClick(View view, MultiItemBean multiItemBean) {
        // Child clicks in list rows are handed to the send helper, which decides what to do with
        // the clicked item.
        sendHelper.onChildClick(view, multiItemBean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the input whenever the screen leaves the foreground; the return value is ignored
        // here.
        sendHelper.dismissIfShowing();
    }
}
