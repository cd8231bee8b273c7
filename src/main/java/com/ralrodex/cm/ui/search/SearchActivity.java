/*
 * Runs the search screen. SearchPresenter is built with this activity and registered as the edit
 * box's text watcher and editor-action listener, and the SearchContract.View2 methods here switch
 * between the suggestion panel, the idle panels, the results and the empty-search view. Submitting
 * a keyword adds it to history and shows results in a SearchResultFragment, which is added once
 * and afterwards only given new args. Each screen state is a set of visibility changes on
 * containers in one layout, and exitSearch steps back through them, finishing only when nothing is
 * left to clear.
 */
package com.ralrodex.cm.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.KeyboardUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.book.presenter.booklist.base.SearchArgs;
import com.teltaza.ebk.book.ui.search.SearchResultFragment;

public class SearchActivity extends BaseActivity implements SearchContract.View2 {

    private EditText searchEdit;// 编辑框
    private ImageView searchIcon;// 编辑框右侧搜索按钮

    private View.OnClickListener backClickListener = SearchActivity.this::onBackClick;

    private void onBackClick(View v) {
        exitSearch();
    }

    // views
    private View resultContainer;
    private HotWordsPanel hotWordsPanel;
    private ThinkPanel thinkPanel;
    private SearchHistoryPanel historyPanel;
    private RecBookPanel emptyRecBookPanel;
    private View toolbarEditContainer;
    private View hotListContainer;
    private View recBookListContainer;
    private View historyListContainer;
    private View emptySearchView;

    private SearchPresenter inputWatcher;
    private RecBookPanel recBookPanel;
    private boolean recBooksEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // MoreBookViewHolder.getViewName reads this "viewName" param back.
        CustomEventManager.getInstance().putParam("viewName", getPageName());

        // The presenter must exist before initToolbar, which registers it on the edit box.
        inputWatcher = new SearchPresenter(this);

        initToolbar();

        // Created before the other panels; setThinkPanelVisible and isThinkPanelVisible still
        // tolerate it being null.
        initThinkPanel();

        // Two separate RecBookPanel instances, each attached to its own container id.
        recBookPanel = new RecBookPanel();
        emptyRecBookPanel = new RecBookPanel();
        hotWordsPanel = new HotWordsPanel();
        historyPanel = new SearchHistoryPanel();

        // 推荐内容区域
        recBookPanel.attach(this, this, R.id.search_recbook_list_container);
        // 搜索内容区域(空)
        emptyRecBookPanel.attach(this, this, R.id.empty_search_recbook_list_container);
        // 热词
        hotWordsPanel.attach(this, this);
        // 搜索历史
        historyPanel.attach(this, this);
    }

    private void initToolbar() {
        findView(R.id.toolbar_back).setOnClickListener(backClickListener);
        findView(R.id.toolbar_title).setVisibility(View.GONE);
        View searchPanel = ((ViewStub) findView(R.id.toolbar_viewstub)).inflate();
        toolbarEditContainer = searchPanel.findViewById(R.id.toolbar_edit_container);
        searchEdit = searchPanel.findViewById(R.id.toolbar_edit);

        searchIcon = searchPanel.findViewById(R.id.toobar_edit_search);
        // The container's params must be MarginLayoutParams; only the left margin changes, to 4dp.
        ViewGroup.MarginLayoutParams margin= (ViewGroup.MarginLayoutParams) toolbarEditContainer.getLayoutParams();
        margin.setMargins(ViewUtils.dp2px(4.0F),
                margin.topMargin,
                margin.rightMargin,
                margin.bottomMargin);
        toolbarEditContainer.setLayoutParams(margin);

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 键盘上的搜索
        searchEdit.setSingleLine(true);// 单行显示
        searchEdit.setCursorVisible(true);
        searchEdit.requestFocus();
        searchEdit.addTextChangedListener(inputWatcher);
        searchEdit.setOnEditorActionListener(inputWatcher);
        // The icon routes to onClick, which submits the current text.
        searchIcon.setOnClickListener(this);

        hotListContainer = findView(R.id.search_hot_list_container);
        recBookListContainer = findView(R.id.search_recbook_list_container);
        historyListContainer = findView(R.id.search_history_list_container);
        emptySearchView = findView(R.id.search_empty_search);
        resultContainer = findView(R.id.search_result_container);
    }

    @Override
    public void startSearch(String keyword) {
        inputWatcher.stop();
        KeyboardUtils.hideSoftInput(SearchActivity.this, searchEdit);
        showLoading(true);
        emptySearchView.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);

        // An existing fragment in the container is reused with the new args; otherwise one is
        // created and added.
        SearchResultFragment searchResultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.search_result_container);
        SearchArgs args = new SearchArgs(getPageName(), keyword, 0);
        if (searchResultFragment == null) {
            searchResultFragment = new SearchResultFragment();
            searchResultFragment.setArgs(args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.search_result_container, searchResultFragment);
            fragmentTransaction.commit();
        } else {
            searchResultFragment.setArgs(args);
        }
    }

    @Override
    public void setKeyword(String keyword) {
        // lastKeyword is set before setText, which fires the TextWatcher, so the presenter already
        // holds it. The keyword must be non-null, and the cursor is placed at its end.
        inputWatcher.lastKeyword = keyword;
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
    }

    @Override
    public void addToHistory(String keyword) {
        historyPanel.addHistory(keyword);
    }

    private void exitSearch() {
        emptySearchView.setVisibility(View.GONE);
        // The activity finishes only when results are hidden, the suggestion panel is not showing
        // and the text is empty. Otherwise one press clears the search state instead.
        if (resultContainer.getVisibility() != View.VISIBLE && !isThinkPanelVisible() && StringUtils.isEmpty(getKeyword())) {
            finish();
        } else {
            // This must run before the result container is hidden, because trackResultExit checks
            // its visibility.
            trackResultExit();
            resultContainer.setVisibility(View.GONE);
            recBookListContainer.setVisibility(View.VISIBLE);
            thinkPanel.setVisible(false);
            // Clearing the text also notifies the presenter through its TextWatcher.
            searchEdit.setText("");
        }
    }

    private boolean isThinkPanelVisible() {
        if (thinkPanel == null) {
            return false;
        }
        return thinkPanel.isVisible();
    }

    /**
     * Analytics switch from the results page back to this page, but only while results are
     * showing.
     */
    private void trackResultExit() {
        if (resultContainer.getVisibility() == View.VISIBLE) {
            UmengStatistics.onPageEnd("搜索结果页");
            UmengStatistics.onPageStart(getPageName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the search icon submits; every other click is left to the superclass.
        if(v.getId() == R.id.toobar_edit_search) {
            onSubmit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when leaving.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSubmit() {
        String keyword = searchEdit.getText().toString().trim();
        // The event is logged on every submit, even when the keyword is empty.
        UmengStatistics.event().searchType("点击搜索", "漫画");
        if(!TextUtils.isEmpty(keyword)) {
            // The keyword goes into history before the search starts.
            addToHistory(keyword);
            startSearch(keyword);
        }
    }

    @Override
    public void showEmpty() {
        // 显示搜索历史、搜索热词、推荐内容
        setThinkPanelVisible(false);
        resultContainer.setVisibility(View.GONE);
        hotListContainer.setVisibility(View.VISIBLE);
        // 推荐内容
        if (!recBooksEmpty) {
            recBookListContainer.setVisibility(View.VISIBLE);
        } else {
            recBookListContainer.setVisibility(View.GONE);
        }
        historyListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuggestionsLoaded() {
        setThinkPanelVisible(true);
        // INVISIBLE keeps the hot-word and history space reserved, while GONE collapses the
        // recommendation list.
        hotListContainer.setVisibility(View.INVISIBLE);
        recBookListContainer.setVisibility(View.GONE);
        historyListContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSuggestionList() {
        setThinkPanelVisible(true);
        hotListContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
    }

    @Override
    public String getKeyword() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void hideInput() {
        // Shows the empty-search view and keeps the recommendation list's space while hiding it.
        recBookListContainer.setVisibility(View.INVISIBLE);
        emptySearchView.setVisibility(View.VISIBLE);
    }

    private void setThinkPanelVisible(boolean visible) {
        if (thinkPanel != null) {
            thinkPanel.setVisible(visible);
        }
    }

    private void initThinkPanel() {
        thinkPanel = new ThinkPanel();
        thinkPanel.attach(this, this);
    }

    @Override
    public void requestSuggestions(String keyword) {
        // thinkPanel is created in onCreate, so it is set by the time suggestions are requested.
        thinkPanel.requestSuggestions(keyword);
    }

    @Override
    public void setRecBooksEmpty(boolean isEmpty) {
        recBooksEmpty = isEmpty;
    }

    @Override
    public void onBackPressed() {
        exitSearch();
    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void showError(int explainId) {

    }

    @Override
    public boolean isActive() {
        // Reported as active until the activity starts finishing.
        return !isFinishing();
    }

    @Override
    public String getPageName() {
        // A fixed page name, used for analytics, the "viewName" param and SearchArgs.
        return "搜索页";
    }

}
