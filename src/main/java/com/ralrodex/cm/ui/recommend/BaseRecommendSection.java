/*
 * Renders one recommendation module as a titled block with a "more" link above a RecyclerView of
 * items. createView inflates the layout and wires an AwardListAdapter, whose item taps are routed
 * to onItemClick. bind reuses those views for each RecoBaseBean: it copies the module fields, sets
 * a layout manager chosen by style id, and refills the adapter with the binder from the subclass's
 * createDelegate. The "more" click reads the sub-list fields that bind copied, so a click acts on
 * the module bound last. Subclasses use getBookId, getBookName and openBookPage to open a tapped
 * book.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.recommend.RecoModuleHelper;
import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.ui.base.viewholder.AwardListAdapter;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

/**
 * 推荐 Section 基类
 */
public abstract class BaseRecommendSection extends ItemRenderer<ListDataController, RecoBaseBean> {

    /**
     * Bean from the last bind call; it stays null until then, which makes onItemClick return at
     * once.
     */
    protected RecoBaseBean recoBean;  // 当前项对应的实体类
    protected Activity activity;
    private View rootView;            // 根布局

    protected TextView titleView;               // 标题
    protected View moreView;                    // 更多
    protected RecyclerView recyclerView;        // 项目 RecyclerView
    protected AwardListAdapter adapter;
    /**
     * Built once in createView around the title layout; bind asks it for a new layout manager for
     * each modStyleId.
     */
    protected RecommendLayoutManagerFactory layoutProvider;

    protected int modStyleId;
    protected String moduleId;
    protected String moduleName;                // 模块名称
    /**
     * Set in getBookId only when the book has a last chapter; otherwise it is left unchanged and
     * can still hold an earlier book's number.
     */
    protected int seqNum;                       // 话序号

    // 搭载特殊跳转目标。
    private int subListType;
    /**
     * When subListType is non-zero, onMoreClick passes it and subList to openPushTarget instead of
     * choosing a screen by moduleId.
     */
    private String subList;

    @Override
    public View createView(Activity context, ViewGroup parent, ListDataController holder) {
        activity = context;
        rootView = ViewUtils.inflate(context, R.layout.recommend_father_item, parent);
        titleView = (TextView) findView(rootView, R.id.item_reco_title_text);
        // Taps on this view reach onClick below, which switches on the same id.
        moreView = bindClickListener(rootView, R.id.item_reco_tv_more);

        recyclerView = (RecyclerView) findView(rootView, R.id.item_reco_recycler_view);
        // Nested scrolling is turned off so the inner list does not take part in the scrolling of
        // the page that holds this section.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        layoutProvider = new RecommendLayoutManagerFactory(findView(rootView, R.id.item_reco_title_layout),
                context);
        adapter = new AwardListAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Item taps go through itemListener to the overridable onItemClick.
        adapter.setOnItemClickListener(itemListener);
        return rootView;
    }

    @Override
    public void bind(RecoBaseBean bean) {
        recoBean = bean;
        onBeforeBind();
        titleView.setText("");
        modStyleId = bean.modStyleId;
        moduleId = bean.moduleId;
        // moduleId must be assigned before this call, since the default getModuleTitle looks the
        // title up by moduleId.
        moduleName = getModuleTitle();
        titleView.setText(moduleName);
        subListType = bean.subListType;
        subList = bean.subList;
        // A new layout manager is set on every bind, because a recycled section can be rebound to
        // a module of another style.
        recyclerView.setLayoutManager(layoutProvider.createLayoutManager(modStyleId));
        // clear runs first so items from the previous bind are dropped before the new list is set.
        adapter.clear();
        adapter.registerBinder(createDelegate());
        adapter.setData(bean.gList());
    }

    @NonNull
    protected String getModuleTitle() {
        return RecoModuleHelper.getModuleTitle(moduleId);
    }

    /**
     * Supplies the binder that renders this module's items; it is called once per bind.
     */
    protected abstract ItemBinder createDelegate();

    /**
     * Hook called after recoBean is set but before any other field is copied from the bean.
     */
    protected void onBeforeBind() {
    }

    // 点击更多时
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.item_reco_tv_more:
                onMoreClick();
                break;
        }
    }

    // 点击更多
    private void onMoreClick() {
        // Both statistics calls use moduleName, so they name the module bound last.
        UmengStatistics.getInstance().clickmore(moduleName);
        CustomEventManager.getInstance().putParam("viewName",
                moduleName + "");

        // A non-zero subListType takes precedence over every moduleId rule below.
        if (subListType != 0) {
            ActivityNavigator.openPushTarget(activity, subListType, subList, moduleName + "");
            return;
        }

        // Module "2" opens book updates, "4" opens the free-on-sale screen with 1, and "33" or
        // "53" open it with 0; any other id opens the generic list for moduleId and modStyleId.
        if (TextUtils.equals("2", moduleId)) {
            ActivityNavigator.openBookUpdate(activity);
        } else if (TextUtils.equals("4", moduleId)) {
            ActivityNavigator.openFreeOnsale(activity, 1);
        } else if (TextUtils.equals("33", moduleId) || TextUtils.equals("53", moduleId)) {
            ActivityNavigator.openFreeOnsale(activity, 0);
        } else {
            ActivityNavigator.openRecommendListStyle(activity, moduleId, modStyleId);
        }
    }

    private AwardListAdapter.OnItemClickListener itemListener = new AwardListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            BaseRecommendSection.this.onItemClick(view, holder, position);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returning false leaves long clicks unconsumed.
            return false;
        }
    };

    /**
     * The base version only reports a click statistic; it returns early when no bean is bound or
     * the adapter has no data.
     */
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (recoBean == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        if (adapter.getData() == null || adapter.getData().size() == 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Both branches build the same label and differ only in the event call: new users report
        // through clickModule_newUser, others through click.
        if (AppStateManager.isNewUser()) {
            // The label is the module name, the page text formatted with 1, and the position text
            // with the 1-based position; tapping position 0 formats the position text with 1.
            stringBuilder.append(moduleName)
                    .append("_")
                    .append(ViewUtils.formatString(R.string.template_page_data, 1))
                    .append("_")
                    .append(ViewUtils.formatString(R.string.template_position, position + 1));
            UmengStatistics.getInstance().
                    clickModule_newUser
                            (stringBuilder.toString(), (position + 1) + "", AppStateManager.getRecommendSexLabel());
        } else {
            stringBuilder.append(moduleName)
                    .append("_")
                    .append(ViewUtils.formatString(R.string.template_page_data, 1))
                    .append("_")
                    .append(ViewUtils.formatString(R.string.template_position, position + 1));
            UmengStatistics.getInstance().click
                    (stringBuilder.toString(), (position + 1) + "", AppStateManager.getRecommendSexLabel());
        }
    }

    // 打开书的首页
    protected void openBookPage(int position, String bookId) {
        // The source tag joins the recommend title and the module name with an underscore.
        String sensorFrom = AppStateManager.getRecommendTitle() + "_" + moduleName;

        // getBookName returns null when the item at position is not a BookBean.
        ActivityNavigator.openBookDetails(activity, bookId, getBookName(position), sensorFrom);
    }

    // 获取书ID
    protected String getBookId(int position) {
        // position must be within the adapter's data or get throws; an item that is not a BookBean
        // yields null.
        Object data = adapter.getData().get(position);
        if (data instanceof BookBean) {
            BookBean book = ((BookBean) data);
            if (book.lastChapter != null) {
                seqNum = book.getSeqNum();
            }
            return book.bookId;
        }
        return null;
    }

    // 获取书名称
    protected String getBookName(int position) {
        Object data = adapter.getData().get(position);
        if (data instanceof BookBean) {
            return ((BookBean) data).bookName;
        }
        return null;
    }
}
