/*
 * Collects a feedback report: a problem type chosen from a list loaded from the server, a contact,
 * and a problem text. The type request starts when the view is set up, and its success callback
 * fills the list and preselects the host activity's question id. Commit is enabled only once a
 * type is chosen and the problem text is non-empty. A submit blocks repeat submits until its
 * result arrives, and a successful result shows a dialog that finishes the activity. A feedback
 * entry and its red dot follow MineManager.scoreLimitCount each time the page becomes visible.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.actions.FeedbackActions;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.CountFormatter;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.KeyboardUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.ProblemDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.ProblemListBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment {

    private static final String PROBLEM_ID_KEY = "problem_id";
    private static final String PROBLEM_TYPE_KEY = "problem_type";

    /**
     * Set only when the host is a QuestionActivity; selectSavedType reads it, and switchToTab
     * skips its call when it is null.
     */
    private QuestionActivity questionActivity;

    private TextView choiceProblemView;
    private View problemListLayout;
    private ListView problemListView;
    private EditText contactEdit;
    private EditText problemEdit;
    private View commitButton;

    private View redPointView;
    private TextView feedbackText;//反馈提示

    /**
     * Feedback types from the last successful load. typeNames is built from it in the same order,
     * so a ListView position indexes both lists alike.
     */
    private List<ProblemDetailBean> problemDetails;
    private boolean typeSelected = false;                     //是否选择了类型
    private boolean contactFilled = false;                    //是否填写了联系方式

    List<String> typeNames;
    /**
     * Chosen type's id, sent with the feedback; stays null until selectProblem runs.
     */
    private String typeId;
    private String typeName;

    /**
     * Cleared by submitProblem and set again in commitCallback, so a second submit while a request
     * is pending does nothing.
     */
    private boolean canSubmit = true;                         //是否可以提交

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuestionActivity) {
            questionActivity = (QuestionActivity) context;
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        super.onCreate(savedInstanceState);
        inflateView(R.layout.fragment_question);
        initViews();
        loadProblemList();
    }

    private void initViews() {
        choiceProblemView = (TextView) findClickableView(R.id.question_choice_problem);
        // The type picker stays inert until problemListCallback sees error code 0, so the list
        // cannot be opened before it has entries.
        choiceProblemView.setClickable(false);
        problemListLayout = findView(R.id.question_problem_list_layout);
        problemListView = (ListView) findView(R.id.question_problem_list);

        contactEdit = (EditText) findView(R.id.question_edit_contact);
        problemEdit = (EditText) findView(R.id.question_edit_write_problem);
        commitButton = findClickableView(R.id.question_btn_commit);

        findClickableView(R.id.rl_question_feedback);
        feedbackText = (TextView) findView(R.id.tv_question_feedback);
        redPointView = findView(R.id.question_red_point);

        updateFeedbackState();

        // 点击输入框后才显示光标
        contactEdit.setCursorVisible(false);
        contactEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactEdit.setCursorVisible(true);
            }
        });

        // Commit starts disabled; problemWatcher and selectProblem turn it on only once a type is
        // chosen and the problem text is non-empty.
        disableCommit();
        contactEdit.addTextChangedListener(contactWatcher);
        problemEdit.addTextChangedListener(problemWatcher);

    }

    /**
     * With MineManager.scoreLimitCount above 0 the feedback entry shows its prompt and red dot. At
     * 0 or below it shows the empty text, hides the dot and asks the activity to hide tab 1. It
     * runs at setup and again each time the fragment becomes visible, so the count is reread.
     */
    private void updateFeedbackState() {
        if (MineManager.scoreLimitCount > 0) {
            feedbackText.setText(ViewUtils.getString(R.string.question_problem_feedback));
            redPointView.setVisibility(View.VISIBLE);
        } else {
            feedbackText.setText(ViewUtils.getString(R.string.question_problem_feedback_empty));
            redPointView.setVisibility(View.GONE);
            switchToTab();
        }
    }

    /**
     * Clickability and background change together in both helpers, so the button's look matches
     * whether it accepts taps.
     */
    private void enableCommit() {
        commitButton.setClickable(true);
        commitButton.setBackgroundResource(R.drawable.red_btn_bg);
    }

    private void disableCommit() {
        commitButton.setClickable(false);
        commitButton.setBackgroundColor(ViewUtils.getColor(R.color.standard_text_color_gray));
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        // Leaving the page hides the keyboard through contactEdit; coming back refreshes the
        // feedback entry.
        if (!isVisibleToUser) {
            KeyboardUtils.hideKeyboard(getActivity(), contactEdit);
        } else {
            updateFeedbackState();
        }
    }

    /**
     * Used by onClick, where a click that ClickFilter reports as fast for 700 is dropped before
     * super.onClick or any case runs.
     */
    protected ClickFilter clickThrottle = new ClickFilter();

    @Override
    public void onClick(View v) {
        if (clickThrottle.isFastClick(700)) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.question_choice_problem:
                toggleProblemList();
                break;
            case R.id.question_btn_commit:
                onCommitClicked();
                break;
            case R.id.rl_question_feedback:
                UmengStatistics.getInstance().feedbackResult();
                openFeedback();
                break;
            default:
                break;
        }
    }

    private void openFeedback() {
        Intent intent = new Intent(getActivity(), QuestionFeedBackActivity.class);
        getActivity().startActivity(intent);
    }

    private TaskManager.ResultListener<ProblemListBean> problemListCallback = new TaskManager.ResultListener<ProblemListBean>() {

        @Override
        public boolean onResult(TaskResult<ProblemListBean> result) {
            int errorCode = result.getErrorCode();
            LogUtils.debug(logTag, "errorCode" + errorCode);
            if (errorCode == 0) {
                choiceProblemView.setClickable(true);
                showProblemList(result);
                return true;
            }
            return false;
        }
    };

    private void loadProblemList() {
        // 问题列表
        FeedbackActions.getFeedbackTypes(problemListCallback);
    }

    /**
     * Flips between VISIBLE and GONE; an INVISIBLE layout counts as hidden and is made VISIBLE.
     */
    private void toggleProblemList() {
        if (problemListLayout.getVisibility() == View.VISIBLE) {
            problemListLayout.setVisibility(View.GONE);
        } else {
            problemListLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showProblemList(TaskResult<ProblemListBean> result) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity to build the adapter with, so a late result is
        // dropped here and no type can be preselected.
        if (activity == null) {
            return;
        }
        problemDetails = result.getData().list;
        typeNames = new ArrayList<>();
        for (ProblemDetailBean bean : problemDetails) {
            typeNames.add(bean.typeName);
            LogUtils.debug(logTag, bean.typeName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity, R.layout.item_problem_list, R.id.item_problem_tv, typeNames);
        problemListView.setAdapter(adapter);
        problemListView.setOnItemClickListener(itemClickListener);
        // Runs only after the adapter is set, so a preselected type matches a row the user can
        // see.
        selectSavedType(problemDetails);
    }

    /**
     * Selects the first type whose typeId equals the activity's question id. A null id or no match
     * leaves nothing chosen. For example, id "3" over typeIds "1" and "3" gives index 1.
     */
    private void selectSavedType(List<ProblemDetailBean> details) {
        String questionId = questionActivity.getQuestionId();
        int index = -1;
        if (questionId == null) {
            return;
        }
        for (int i = 0; i < details.size(); i++) {
            if (questionId.equals(details.get(i).typeId)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        selectProblem(index);
    }

    private void onProblemSelected(int position) {
        // The list was open for the tap, so the toggle closes it before the row is selected.
        toggleProblemList();
        selectProblem(position);
    }

    /**
     * Records the type at the index and shows its name in gray on the picker. Commit is then set
     * from the trimmed problem text, so text that is only spaces keeps it disabled.
     */
    private void selectProblem(int index) {
        typeSelected = true;
        typeId = problemDetails.get(index).typeId;
        typeName = problemDetails.get(index).typeName;
        choiceProblemView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gray));
        choiceProblemView.setText(typeName);

        if (StringUtils.isEmpty((CharSequence) problemEdit.getText().toString().trim())) {
            disableCommit();
        } else {
            enableCommit();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onProblemSelected(position);
        }
    };

    private TextWatcher problemWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // Rechecked on every edit: enabled only for non-empty text with a type already chosen,
            // disabled otherwise.
            if (!StringUtils.isEmpty((CharSequence) s.toString()) && typeSelected) {
                enableCommit();
            } else {
                disableCommit();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    };

    private TextWatcher contactWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String contact = s.toString();
            // True as soon as the contact field holds any character.
            contactFilled = !StringUtils.isEmpty((CharSequence) contact);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    };

    /**
     * Shown after a successful submit. The text carries a link built by CountFormatter, and both
     * the link and the negative button finish the activity.
     */
    private void showQqDialog() {
        MTDialog qqDialog = new MTDialog(getActivity());
        qqDialog.setTitle("");
        qqDialog.setContentView(R.layout.question_feedback_dialog);
        TextView mQqText = (TextView) qqDialog.findViewById(R.id.question_tv_dialog_qq);
        mQqText.setText(CountFormatter.buildQqLinkSpan(getString(R.string.question_feedback_qq),
                getString(R.string.qq_group),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onQqClicked();
                    }
                }));
        // LinkMovementMethod is what delivers taps to the link span; the transparent highlight
        // color hides the tap highlight.
        mQqText.setMovementMethod(LinkMovementMethod.getInstance());
        mQqText.setHighlightColor(ViewUtils.getColor(R.color.transparent));
        qqDialog.setNegativeButton(getString(R.string.buy_mdou_know),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        QuestionFragment.this.finishActivity();
                    }
                });
        // Outside touches do not dismiss it, so the user leaves through the link or the button.
        qqDialog.setCanceledOnTouchOutside(false);
        qqDialog.show();
    }

    private void onQqClicked() {
        UmengStatistics.getInstance().contactUs(getTitle(), "");
        finishActivity();
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onCommitClicked() {
        // Logged-in users submit at once; others get a dialog whose one button submits anyway and
        // whose other opens login.
        if (!LoginUtils.isLoggedIn()) {
            showLoginDialog();
        } else {
            submitProblem();
        }
    }

    private void showLoginDialog() {
        MTDialog dialog = new MTDialog(getActivity());
        dialog.setMessage("");
        dialog.setNegativeButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitProblem();
            }
        });
        dialog.setPositiveButton(getString(R.string.to_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityNavigator.openLogin(getActivity());
            }
        });
        dialog.show();
        TextView msgView = (TextView) dialog.findViewById(R.id.dialog_message);
        msgView.setGravity(Gravity.LEFT);
    }

    private TaskManager.ResultListener<BaseBean> commitCallback = new TaskManager.ResultListener<BaseBean>() {
        @Override
        public boolean onResult(TaskResult<BaseBean> result) {
            // canSubmit is restored on every result, success or not, so a failed request can be
            // sent again; only error code 0 shows the follow-up dialog.
            canSubmit = true;
            int errorCode = result.getErrorCode();
            LogUtils.debug(logTag, "errorCode" + errorCode);
            if (errorCode == 0) {
                showQqDialog();
                return true;
            }
            return true;
        }
    };

    private void submitProblem() {
        if (!canSubmit) {return;}
        canSubmit = false;
        // The contact is trimmed, while the problem text is sent as typed, together with the
        // chosen typeId.
        String text = contactEdit.getText().toString().trim();
        String content = problemEdit.getText().toString();
        FeedbackActions.submitFeedback(typeId, text, content, commitCallback);
    }

    private void switchToTab() {
        if (questionActivity != null) {
            questionActivity.hideTab(1);
        }
    }

    @Override
    public String getTitle() {
        return "";
    }
}
