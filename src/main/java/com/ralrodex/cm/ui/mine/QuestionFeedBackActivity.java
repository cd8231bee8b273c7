/*
 * Feedback history screen: it shows its own layout, sets the toolbar title and hides the toolbar's
 * right-hand text view.
 */
package com.ralrodex.cm.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

/**
 * 反馈历史
 */
public class QuestionFeedBackActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_feed_back);

        setToolbarTitle(ViewUtils.getString(R.string.feedback));
        findView(R.id.toolbar_right_tv).setVisibility(View.GONE);

    }

    @Override
    public String getPageName() {
        return "问题反馈—反馈历史";
    }

}
