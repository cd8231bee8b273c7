/*
 * Declares the contract between the search screen and its helpers: View2 lists what the presenter
 * and panels may ask of the screen, and Presenter adds nothing beyond the base presenter.
 */
package com.ralrodex.cm.ui.search;

import com.ralrodex.cm.ui.base.mvp.BasePresenter;
import com.ralrodex.cm.ui.base.mvp.BaseView;

public interface SearchContract {

    interface View2 extends BaseView {

        /**
         * The presenter and the suggestion panel read this to check whether the input changed
         * while a request was pending.
         */
        String getKeyword();

        void onSubmit();

        /**
         * 输入框文字改变，
         */
        void requestSuggestions(String keyword);

        /**
         * 搜索Suggest返回结果
         */
        void onSuggestionsLoaded();

        /**
         * Whether the recommended-books list came back empty; an empty list stays hidden.
         */
        void setRecBooksEmpty(boolean isEmpty);

        /**
         * 添加到搜索历史纪录中
         */
        void addToHistory(String text);

        void showEmpty();

        void showSuggestionList();

        void startSearch(String text);

        void setKeyword(String text);

        void hideInput();
    }

    interface Presenter extends BasePresenter {
    }
}
