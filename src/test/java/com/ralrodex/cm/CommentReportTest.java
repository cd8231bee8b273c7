/*
 * Drives the comment long-press flow under Robolectric against the app's test server. Each test
 * opens a list of comments. The shared reasons helper long-presses one comment, checks the single
 * action label on the popup and taps it to get the dialog of reasons. The test then selects a grid
 * item and confirms, and checks the latest toast, the server's request log or its recorded
 * reports. One test deletes the comment on the server while the dialog is open. Another checks
 * that a delete by a non-official account leaves the comment listed, while the official account's
 * delete removes it.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.framework.utils.LoginUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A comment's long press: a report with a reason the server gives, or the official account's delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class CommentReportTest {

    @After
    public void newProcess() {
        // Ends each test with a fresh process, so the next test starts without the sign-in and
        // open pages this one left.
        Start.newProcess();
    }

    @Test
    public void aBookCommentIsReportedWithAReasonFromTheServer() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13900004401");
        Accounts.signIn(user);
        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1001", "星河守望者", "test"));
        ((TabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Start.settle();
        // For an ordinary signed-in account the popup's action must read 举报.
        Dialog dialog = reasons(details, "追了好久，每周都在等更新。", "举报");
        // The reasons come from the server when the dialog opens, so the request must appear in
        // the log.
        assertTrue(Start.Host.server.getRequests().contains("/Api/Violationreport/getReason"));
        GridView grid = dialog.findViewById(R.id.comment_opt_reason_grid);
        assertEquals("人身攻击", grid.getAdapter().getItem(2).toString());
        // Passes the child view, position and id, all 2, so the grid selects the third reason, the
        // one checked just above.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        dialog.findViewById(R.id.comment_opt_do_btn).performClick();
        Start.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // the seed's book comment is the third
        assertArrayEquals(new String[]{user.get("userId").getAsString(), "3", "2", "3"}, Start.Host.server.reports().get(0));
    }

    @Test
    public void aReportOfACommentDeletedMeanwhileIsRefused() throws Exception {
        Activity home = Start.launch();
        Accounts.signIn(Accounts.register("13900004402"));
        Activity comments = Start.open(home, () -> ActivityNavigator.openComments(home, "100101"));
        Dialog dialog = reasons(comments, "画风好棒", "举报");
        // the official account deletes the comment (the seed's second) before the report is sent
        String official = Accounts.call("Account/login", "areaCode=86&phone=13100000000&password=ralro2024").get("userToken").getAsString();
        // The comment is removed on the server only, so the open page still shows it and the
        // dialog still targets it.
        Accounts.call("Comment/clear", "token=" + official + "&commentId=2&reason=spam");
        GridView grid = dialog.findViewById(R.id.comment_opt_reason_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.comment_opt_do_btn).performClick();
        Start.settle();
        // The server refuses the report for the missing comment, and the app shows its message
        // rather than success.
        assertEquals("评论不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(Start.Host.server.reports().isEmpty());
    }

    @Test
    public void theOfficialAccountDeletesACommentAndAnotherAccountCannot() throws Exception {
        Activity home = Start.launch();
        // another account's delete of 开篇就很燃 (the seed's first comment) is refused
        JsonObject other = Accounts.register("13900004403");
        // The result is not checked here; the refusal shows at the end, where this first comment
        // is still listed.
        Accounts.call("Comment/clear", "token=" + other.get("userToken").getAsString() + "&commentId=1&reason=spam");

        // the official account signs in; the mine tab reads its user info
        Accounts.signIn(Accounts.call("Account/login", "areaCode=86&phone=13100000000&password=ralro2024"));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Start.settle();
        // The official flag is set only after the mine tab's user-info request completes, hence
        // the settle before it.
        assertTrue(LoginUtils.isOfficial());

        Activity comments = Start.open(home, () -> ActivityNavigator.openComments(home, "100101"));
        // For the official account the same popup offers 删除 instead of 举报.
        Dialog dialog = reasons(comments, "画风好棒", "删除");
        GridView grid = dialog.findViewById(R.id.comment_opt_reason_grid);
        assertEquals("广告或垃圾信息", grid.getAdapter().getItem(0).toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.comment_opt_do_btn).performClick();
        Start.settle();
        assertEquals("评论已删除", ShadowToast.getTextOfLatestToast());

        // the list, opened again later
        Start.newProcess();
        // Reopens from the old home activity after the simulated new process, so the list is read
        // again from the server rather than from the page that deleted it.
        Activity again = Start.open(home, () -> ActivityNavigator.openComments(home, "100101"));
        assertTrue(Start.texts(again).toString(), Start.texts(again).contains("开篇就很燃，期待后续！"));
        assertFalse(Start.texts(again).toString(), Start.texts(again).contains("画风好棒"));
    }

    /** Long-presses the comment, checks the popup's button and taps it: the dialog of reasons. */
    private static Dialog reasons(Activity activity, String comment, String button) {
        // Lets the list lay out so the comment's view exists to be found.
        Start.idle();
        // performLongClick returns true only if a long-click handler consumed it, so this also
        // checks that the row reacts.
        assertTrue(Start.find(activity.getWindow().getDecorView(), comment).performLongClick());
        // The popup is not a dialog, so it is read from the application shadow's latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView opt = popup.getContentView().findViewById(R.id.comment_opt_btn);
        assertEquals(button, opt.getText().toString());
        opt.performClick();
        // Waits for the reasons request to finish before the dialog is read.
        Start.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
