/*
 * Builds the report or delete dialog body for one comment. A grid of reasons enables the submit
 * button, and a submit click sends the chosen reason to the server. Official accounts get delete
 * mode with reasons from a local string array, and other accounts report with reasons loaded from
 * the violation-report API. The dialog is dismissed as soon as the request starts, so results
 * appear only as toasts and statistics.
 */
package com.ralrodex.cm.ui.comment;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.rx.LoadCompletableObserver;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ReportReasonBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Completable;

public class CommentReportView extends ClickBinder {

    private final String targetId;
    private final String content;
    private String targetType;
    private Dialog dialog;

    CommentReportView(String targetId, String content, String targetType, Dialog dialog) {
        this.targetId = targetId;
        this.content = content;
        this.targetType = targetType;
        this.dialog = dialog;
        // Fixed at construction, so createView, the reason source and onClick all use the same
        // mode.
        isDeleteMode = LoginUtils.isOfficial();
    }

    private Activity activity;

    /**
     * Must run before any click, since it sets activity and submitButton, which the grid setup and
     * onClick rely on.
     */
    View createView(Activity activity) {
        this.activity = activity;

        View view = ViewUtils.inflate(activity, R.layout.comment_opt_reason_layout);
        TextView tl = (TextView) findView(view, R.id.comment_opt_label);
        TextView tc = (TextView) findView(view, R.id.comment_opt_content);
        // Clicks on this button are routed to onClick through bindClickListener.
        submitButton = (TextView) bindClickListener(view, R.id.comment_opt_do_btn);
        GridView grid = (GridView) findView(view, R.id.comment_opt_reason_grid);
        tl.setText(isDeleteMode? R.string.comment_delete_label : R.string.comment_report_label);
        tc.setText(content);
        setupReasonGrid(grid);
        submitButton.setText(isDeleteMode ? R.string.delete : R.string.report);
        // Stays disabled until a reason is tapped, so reasonId is set whenever a submit can
        // happen.
        submitButton.setEnabled(false);
        return view;
    }

    private boolean isDeleteMode;
    private String reasonId;
    private TextView submitButton;
    private ClassItemAdapter<Object> reasonAdapter;

    private void setupReasonGrid(GridView grid) {
        reasonAdapter = new ClassItemAdapter<>(activity, CommentReasonItem.class);
        grid.setAdapter(reasonAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object data = parent.getAdapter().getItem(position);
                if (data instanceof ReportReasonBean) {
                    ReportReasonBean bean = (ReportReasonBean) data;
                    // reasonName is only set for API reasons, so in delete mode it stays null.
                    reasonId = bean.typeId;
                    reasonName = bean.typeName;
                } else {
                    // In delete mode the reason's display text itself is sent as the reason id.
                    reasonId = data.toString();
                }
                submitButton.setEnabled(true);
                // Stores the tapped index for CommentReasonItem to compare against, then rebinds
                // every cell so the highlight moves.
                reasonAdapter.putExtra("position", position);
                reasonAdapter.notifyDataSetChanged();
            }
        });
        if (isDeleteMode) {
            String[] sReason = ViewUtils.getResources()
                    .getStringArray(R.array.comment_delete_reason);
            List reason = Arrays.asList(sReason);
            reasonAdapter.setData(reason);
        } else {
            loadReasons();
        }
    }

    private void loadReasons() {
        ApiServices.getViolationReportApi().getReason().loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<BaseListBean<ReportReasonBean>>() {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull BaseListBean<ReportReasonBean> baseListBean) {
                        // Replaces the adapter data on the main thread once the reason list
                        // arrives.
                        reasonAdapter.setData(baseListBean.gList());
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isDeleteMode) {
            deleteComment();
        } else {
            reportComment();
        }
        // Runs right after the request is started, without waiting for its result.
        dialog.dismiss();
    }

    private void deleteComment() {
        Completable comp = null;
        // Each target type string picks its comment API. Types other than "1", "2", "3" and "5"
        // leave comp null and send nothing.
        switch (targetType) {
            case "1"://章节
                comp = ApiServices.getCommentApi().clear(targetId, reasonId);
                break;
            case "2":
                comp = ApiServices.getBookCommentApi().clear(targetId, reasonId);
                break;
            case "3"://专题
                comp = ApiServices.getTopicsCommentApi().clear(targetId, reasonId);
                break;
            case "5"://专栏
                comp = ApiServices.getPeriodicalCommentApi().clear(targetId, reasonId);
                break;
        }
        if (comp == null) {
            return;
        }
        comp.observeOn(RxSchedulers.mainThread()).subscribe(new LoadCompletableObserver() {

            @Override
            protected void onLoadComplete() {
                ToastUtils.show(R.string.comment_delete_succeed);
            }

            @Override
            protected void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {

            }
        });
    }

    private void reportComment() {
        // The click is recorded before the request, so it is counted even when the report later
        // fails.
        recordReportClick();
        ApiServices.getViolationReportApi().comment(targetId, targetType, reasonId).observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadCompletableObserver() {
                    @Override
                    protected void onLoadComplete() {
                        ToastUtils.show(R.string.report_succeed);
                        // The page label is the chapter string only for type "1", and the details
                        // string for every other type.
                        UmengStatistics.getInstance().commentReportSuccess(reasonName,
                                ViewUtils.getString(TextUtils.equals("1", targetType)
                                        ? R.string.chapter : R.string.details));
                    }

                    @Override
                    protected void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {

                    }
                });
    }

    private void recordReportClick() {
        String page;
        // Maps the target type to a page label for statistics; unmatched types fall back to a
        // fixed literal.
        switch (targetType) {
            case "1":
                page = ViewUtils.getString(R.string.chapter);
                break;
            case "2":
                page = ViewUtils.getString(R.string.details);
                break;
            case "3":
                page = "专题";
                break;
            case "5":
                page = "专栏";
                break;
            default:
                page = "未知";
        }
        UmengStatistics.getInstance().commentReportClick(page);
    }

    /**
     * Filled only from a tapped API reason, and read in the report-success statistics.
     */
    private String reasonName;
}
