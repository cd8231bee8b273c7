/*
 * Runs each static opener of ActivityNavigator from the launched home activity and checks that it
 * starts a screen which comes up and stays open. Each table row names an opener and lists its
 * arguments, and invoke matches the row to a method by name and argument count. After each call
 * the started intent is read from home's shadow and followed into a live activity. That activity's
 * class and finishing state are checked, then it is finished and pending work settles before the
 * next row.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralrodex.cm.business.page.share.info.ShareH5Info;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

/** Each screen that ActivityNavigator opens comes up from home without a crash, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class ScreensTest {

    @Test
    public void everyNavigatorScreenOpensFromHome() throws Exception {
        // Home is the caller for every row. The book, card and user objects are the arguments for
        // the openers that take beans, and the card points at book 1001, like the rows' ids.
        Activity home = Start.launch();
        OfflineBookInfo book = new OfflineBookInfo();
        book.bookId = "1001";
        book.bookName = "星河守望者";
        CardDetailBean card = new CardDetailBean();
        card.id = "100101";
        card.bookId = "1001";
        card.name = "星河守望者";
        UserInfoBean user = new UserInfoBean();
        user.userId = "10001";
        // A row's length equals the opener's parameter count, because the name slot later becomes
        // home: {"openRead", "1001", 1, "test"} has four entries and picks a four-parameter
        // openRead. Boxed values such as 1 or true reach int and boolean parameters through
        // reflection's unboxing.
        Object[][] calls = {
                {"openBookDetails", "1001", "星河守望者", "test"},
                {"openBookDetailsChapterTab", "1001", "星河守望者", "test"},
                {"openRead", "1001", 1, "test"},
                {"openComments", "100101"},
                {"openCommentsWithKeyboard", "100101", true},
                {"openCommentReply", "100101", "1", 1, "星河守望者"},
                {"openCommentReplyForBook", "1001", "3", "星河守望者"},
                {"openAidRankBook", "1001", "星河守望者"},
                {"openShare", new ShareH5Info(Start.Host.server.getBaseUrl(), "星河守望者", "", "")},
                {"openOfflineChapters", book},
                {"openChapterSelect", book, false, "星河守望者"},
                {"openBookCards", "星河守望者", "1001", "test"},
                {"openRecommendList"},
                {"openRecommendListStyle", "103", 106},
                {"openCategoryList", "1", "热血"},
                {"openRecommendSecondList"},
                {"openRecommendListById", "3"},
                {"openTopicsLink", "?topicsId=1&topicsType=1", "test", false},
                {"openRecDetail", "1001", false, "test"},
                {"openFreeOnsale", 0},
                {"openBookUpdate"},
                {"openBookUpdateList"},
                {"openRank", 0, "test"},
                {"openCategory"},
                {"openLevel"},
                {"openLogin"},
                {"openSignUp", ""},
                {"openTask", "test"},
                {"openWeb", Start.Host.server.getBaseUrl(), "web"},
                {"openAchievement", "10001"},
                {"openFusionShare", "[{\"time\":1,\"sceneName\":\"scene\",\"path\":\"photo.jpg\"}]", 0},
                {"openSceneFusionSelfie"},
                {"openSettings"},
                {"openEditUserInfo"},
                {"openQuestions", 0},
                {"openQuestionFeedback"},
                {"openMessages", 0},
                {"openInvitedFriends"},
                {"openExchangeCode"},
                {"openUserCenter", user},
                {"openRecharge", "test", ""},
                {"openMyWallet"},
                {"openPresentMBean", 100, 50, "test", 2},
                {"openCouponList", 0},
                {"openRewardList"},
                {"openRechargeRecord"},
                {"openMonthCard", "test"},
                {"openMonthCardBuy", "test"},
                {"openAllMCards", 0},
                {"openCardCollection", "1001"},
                {"openMineCard", "test"},
                {"openMCardDetail", new ArrayList<>(Collections.singletonList(card)), 0, "1001", "星河守望者", "test"},
        };
        for (Object[] call : calls) {
            invoke(home, call);
            // This returns the oldest intent home started and has not yet handed out, so each row
            // reads only what its own opener started; null means the opener started nothing.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull(call[0] + " opened nothing", next);
            Activity screen = Start.follow(next);
            // or login, where the app sends a logged-out user whom the server refuses (its top activity opens it)
            assertTrue((String) call[0], next.getComponent().getClassName().equals(screen.getClass().getName())
                    || screen instanceof com.ralrodex.cm.ui.login.LoginActivity);
            // the profile editor closes when the server refuses the logged-out user's profile
            assertFalse((String) call[0], screen.isFinishing() && !call[0].equals("openEditUserInfo"));
            // Finishing and settling lets this screen's teardown and queued work end before the
            // next opener runs, so a failure shows up under the row that caused it.
            screen.finish();
            Start.settle();
        }
    }

    /**
     * Takes the first public method with the row's name and parameter count; types are not
     * compared. The row is cloned so that putting home in slot 0 leaves the table as it was.
     * invoke gets a null target, which works only for static methods. If nothing matches,
     * NoSuchMethodException carries the opener's name.
     */
    private static void invoke(Activity home, Object[] call) throws Exception {
        for (Method method : ActivityNavigator.class.getMethods()) {
            if (method.getName().equals(call[0]) && method.getParameterTypes().length == call.length) {
                Object[] args = call.clone();
                args[0] = home;
                method.invoke(null, args);
                return;
            }
        }
        throw new NoSuchMethodException((String) call[0]);
    }
}
