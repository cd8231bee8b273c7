/*
 * Shows one tab of the comment screen as a ListView backed by a CommentListPresenter.
 * createPresenter builds the presenter from the chapterId intent extra and the position argument,
 * then inflates the layout. It also builds an adapter that maps comment, reply and Integer items
 * to their holders and gives each holder its own controller around the shared presenter. When the
 * tab becomes visible, it points the activity's shared reply bar at this presenter; showComments
 * replaces the list data.
 */
package com.ralrodex.cm.ui.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment2.CommentListPresenter;
import com.ralrodex.cm.business.page.comment2.CommentListView;
import com.ralrodex.cm.business.page.comment2.CommentPresenter;
import com.ralrodex.cm.business.page.comment2.CommentReplyViewHolder;
import com.ralrodex.cm.business.page.comment2.ReplyListPresenter;
import com.ralrodex.cm.business.page.comment2.ReplyPresenter;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

import java.util.List;

public class CommentListFragment extends AbsPageFragment implements CommentListView {

    private String chapterId;
    private ListView listView;
    private ListAdapter2 adapter;
    private CommentListPresenter presenter;

    @Override
    @NonNull
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The presenter is created before the adapter because the controller factory passes this
        // field into the controllers it makes.
        presenter = buildPresenter();
        inflateView(R.layout.fragment_comment);

        initListView();
        initAdapter();
        return presenter;
    }

    private CommentListPresenter buildPresenter() {
        chapterId = getActivity().getIntent().getStringExtra("chapterId");
        // The position argument is passed to the presenter as its type.
        int type = getArguments().getInt("position");
        return new CommentListPresenter(this, chapterId, type);
    }

    private void initListView() {
        listView = (ListView) findView(R.id.comment_list);
    }

    private void initAdapter() {
        // Integer items become more-replies rows, and the integer is the count shown in that row.
        adapter = new AdapterBuilder().setDataList(new SectionList())
                .addHolder(CommentItemBean.class, CommentItemHolder.class)
                .addHolder(CommentReplyItemBean.class, CommentReplyHolder.class)
                .addHolder(Integer.class, CommentMoreReplyHolder.class)
                .setControllerFactory(item -> CommentListFragment.this.createController(item))
                .build(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Each renderer gets a controller that matches its holder type: a CommentPresenter with the
     * chapter id for comments, a ReplyPresenter for replies, and a ReplyListPresenter for
     * more-replies rows. Any other renderer gets null.
     */
    private ListDataController createController(ItemRenderer item) {
        if (item instanceof CommentItemHolder) {
            return new CommentPresenter((CommentItemHolder) item, presenter, presenter).withComicId(chapterId);

        } else if (item instanceof CommentReplyHolder) {
            return new ReplyPresenter((CommentReplyViewHolder) item, presenter);

        } else if (item instanceof CommentMoreReplyHolder) {
            return new ReplyListPresenter(item, presenter).withComicId(chapterId);
        }
        return null;
    }

    @Override
    protected void onVisibleToUserChanged(boolean visibleToUser) {
        super.onVisibleToUserChanged(visibleToUser);
        // CommentActivity owns a single reply bar shared by all tabs, so the tab that becomes
        // visible rebinds it to its own presenter and title. Without this, replies would keep
        // going to the previously shown tab.
        if (visibleToUser) {
            getReplyBar().setBusinessSupplier(presenter);
            getReplyBar().setPageName(getTitle());
        }
    }

    @Override
    public String getTitle() {
        // String concatenation turns a missing title argument into the text "null" instead of a
        // null reference.
        return "" + getArguments().getString("title");
    }

    @Override
    public void showComments(List<CommentItemBean> comments) {
        adapter.setData(comments);
    }

    public CommentSendView getReplyBar() {
        // Requires the host activity to be CommentActivity; any other host throws
        // ClassCastException here.
        return ((CommentActivity) getActivity()).getReplyBar();
    }

    @Override
    public EditSubmitContact.EditSubmitContactIView getEditView() {
        return getReplyBar();
    }
}
