/*
 * Shows a second-level list of books for one recommend module. createDataMgr reads the intent
 * extras and picks a loader from the module id and the style id. initAdapter uses the same two
 * values to pick the holder class for view type 33, so the two switches must stay in step.
 * onCreate builds the pull-to-refresh list, sets the toolbar title and installs the adapter, and
 * onData then feeds each loaded list into it. pageTitle is shared state: it is written while the
 * loader is chosen and read by the toolbar, by getPageName and, through the "rec_sec_title" extra,
 * by the holders.
 */
package com.ralrodex.cm.ui.recommend.sec;

import android.os.Bundle;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.BookListTask;
import com.ralrodex.cm.business.FinishedSortTask;
import com.ralrodex.cm.business.FixedSpreadAdTask;
import com.ralrodex.cm.business.FreeSortTask;
import com.ralrodex.cm.business.LimitFreeTask;
import com.ralrodex.cm.business.RecentSortTask;
import com.ralrodex.cm.business.RecoAdsTask;
import com.ralrodex.cm.business.RecoBooksTask;
import com.ralrodex.cm.business.page.recommend.RecoModuleHelper;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.loader.SourceProvider;
import com.ralrodex.cm.ui.base.loadview.AbsLoadActivity;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoGridBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

/**
 * 推荐页二级
 */
public class RecSecListActivity extends AbsLoadActivity {
    private PullableListView listView;
    private MultiItemAdapter adapter;
    private List<BookBean> books;

    /**
     * Holds the loader chosen by createDataSource; it stays null when no branch picks one.
     */
    private BaseDataLoader dataSource;

    private String recoId;
    private String pageTitle;
    private String sortCategoryId;
    private String subjectModuleId;

    private boolean isPaihang;

    private int styleId;

    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_sec_list);
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        bindPullLayout(pullToRefreshLayout);
        listView = (PullableListView) findView(R.id.reco_sec_list);
        // initTitle and initAdapter read pageTitle, recoId and styleId, which createDataMgr fills,
        // so they rely on it having run first. The title is set before initAdapter because
        // getPageName, called there, clears pageTitle for module "252".
        initTitle();
        initAdapter();
    }

    private void initTitle() {
        setToolbarTitle(pageTitle);
    }

    private void initAdapter() {
        // View type 33 carries the book rows, and view type 34 carries the feed ad rows registered
        // below.
        adapter = new MultiItemAdapter(this, 2);
        if (RecoModuleHelper.isSupportedModule(recoId)) {
            initRecoAdapter();
        } else if (102 == styleId || 103 == styleId || 104 == styleId || 106 == styleId) {
            adapter.putViewHolderConfig(33, MoreBookViewHolder.class);
        } else {
            adapter.putViewHolderConfig(33, UpsetItemHolder.class);
        }
        adapter.putViewHolderConfig(34, FeedSmallAdViewOld.class);
        listView.setAdapter(adapter);
        // Holders read this extra as their recommendation title, so it must be set before any rows
        // are bound.
        adapter.putExtra("rec_sec_title", getPageName());
    }

    private void initRecoAdapter() {
        // A switch on a String throws NullPointerException when the value is null, so recoId must
        // be present in the intent.
        switch (recoId) {
            case "252":
                adapter.putViewHolderConfig(33, SubjectItemHolder.class);
                break;
            case "3":
                adapter.putViewHolderConfig(33, RankChangeHolder.class);
                break;
            case "250":
            case "260":
            case "251":
            case "253":
                adapter.putViewHolderConfig(33, RecBookHolder.class);
                break;
            case "5":
                adapter.putViewHolderConfig(33, UpsetItemHolder.class);
                // The fixed-ad rows draw their own bottom line, so the list divider is removed for
                // this module.
                listView.setDivider(null);
                break;
            default:
                adapter.putViewHolderConfig(33, MoreBookViewHolder.class);
                break;
        }
    }

    @Override
    public void onData(Object data) {
        super.onData(data);
        // With empty data the parent has already handled the empty state, and the adapter keeps
        // its previous rows.
        if (getDataMgr().isDataEmpty()) {
            return;
        }
        // Any other result type is ignored, so the adapter keeps whatever list it last received.
        if (data instanceof BaseListBean) {
            BaseListBean resultInfo = (BaseListBean) data;
            books = resultInfo.gList();
            adapter.setData(books);
        }
    }

    @Override
    public boolean handleStatus(int status) {
        switch (status) {
            case 50008:
                getPromptLayoutHelper().showPrompt(44);
                return true;
            default:
                return super.handleStatus(status);
        }
    }

    @Override
    protected BaseDataLoader createDataMgr() {
        recoId = getIntent().getStringExtra("reco");
        // A missing style id defaults to 100, which is not one of the book-row styles, so an
        // unsupported module gets the ad loader.
        styleId = getIntent().getIntExtra("reco_sec_style_id", 100);
        isPaihang = getIntent().getBooleanExtra("is_paihang", false);
        sortCategoryId = getIntent().getStringExtra("sort_sec_categoryid");
        categoryName = getIntent().getStringExtra("sort_sec_category_name");
        subjectModuleId = getIntent().getStringExtra("subject_sec_module_id");
        return createDataSource(recoId);
    }

    private BaseDataLoader createDataSource(String moduleId) {
        // The field is reset first so that a supported module that loadModuleData does not handle
        // leaves it null and reaches the fallback below.
        dataSource = null;
        if (RecoModuleHelper.isSupportedModule(moduleId)) {
            loadModuleData(moduleId);
        } else if (102 == styleId || 103 == styleId || 104 == styleId || 106 == styleId) {
            pageTitle = RecoModuleHelper.getModuleTitle(moduleId);
            LogUtils.d(TAG, moduleId + "moduleId");
            LogUtils.d(TAG, styleId + "mStyleId");
            dataSource = new RecoBooksTask(moduleId);
        } else {
            LogUtils.d(TAG, moduleId + "moduleId");
            LogUtils.d(TAG, styleId + "mStyleId");
            pageTitle = RecoModuleHelper.getModuleTitle(moduleId);
            dataSource = new RecoAdsTask(moduleId);
        }
        // Never returns null: when no loader was picked, an empty-id RecoBooksTask is used.
        return dataSource == null ? new RecoBooksTask("") : dataSource;
    }

    private void loadModuleData(String moduleId) {
        switch (moduleId) {
            case "252":
                pageTitle = ViewUtils.getString(R.string.subject_sec);
                dataSource = new SourceProvider<>(new Supplier<DataSourceBuilder<RecoGridBean>>() {
                    @Override
                    public DataSourceBuilder<RecoGridBean> get() {
                        return ApiServices.getTopicsApi().getList();
                    }
                });
                break;
            case "251":
                // The title comes straight from the intent here, so it is null when that extra is
                // missing.
                pageTitle = categoryName;
                dataSource = new BookListTask(sortCategoryId);
                break;
            case "250":
                // Modules 250, 260 and 253 prefer the category name from the intent and fall back
                // to a fixed string when it is empty.
                pageTitle = StringUtils.isEmpty(categoryName) ? getString(R.string.sort_xinzuo) : categoryName;
                dataSource = new RecentSortTask();
                break;
            case "260":
                pageTitle = StringUtils.isEmpty(categoryName) ? getString(R.string.sort_wancheng) : categoryName;
                dataSource = new FinishedSortTask();
                break;
            case "253":
                pageTitle = StringUtils.isEmpty(categoryName) ? getString(R.string.sort_free) : categoryName;
                dataSource = new FreeSortTask();
                break;
            case "4":
                pageTitle = RecoModuleHelper.getModuleTitle(moduleId, ViewUtils.getString(R.string.recommend_deseno_free));
                dataSource = new LimitFreeTask();
                break;
            case "5":
                pageTitle = RecoModuleHelper.getModuleTitle(moduleId, ViewUtils.getString(R.string.recommend_upset));
                dataSource = new FixedSpreadAdTask();
                break;
            case "1":
                pageTitle = RecoModuleHelper.getModuleTitle(moduleId, ViewUtils.getString(R.string.recommend_hot));
                dataSource = new RecoBooksTask("");
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        String viewName;
        switch (recoId) {
            case "252":
                viewName = "往期专题";
                // As a side effect, this clears pageTitle for module "252" on every call, so later
                // readers of pageTitle see an empty string.
                pageTitle = "";
                break;
            default:
                viewName = "推荐页二级-";
                break;
        }
        // For a title X this gives "推荐页二级-X"; for module "252" it gives just "往期专题".
        return viewName + pageTitle;
    }

    @Override
    public int getCount() {
        // Can be called before the adapter exists, in which case the count is 0.
        return adapter == null ? 0 : adapter.getCount();
    }
}
