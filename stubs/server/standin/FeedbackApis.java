package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * /Api/Feedback/ and /Api/Message/feedBackHistory: the kinds of problem the app offers, and the
 * issues the app sends, kept in memory and listed again (newest first) to the account that sent
 * them. No one answers them here, so the history holds only the account's own issues.
 */
class FeedbackApis {

    private static final int PAGE_SIZE = 10;

    /** The kinds of problem, by typeId. */
    private static final String[][] TYPES = {
            {"1", "阅读问题"}, {"2", "充值问题"}, {"3", "账号问题"}, {"4", "功能建议"}, {"5", "其他问题"}};

    private final StandInData data;
    private final List<Issue> issues = new ArrayList<>();

    FeedbackApis(StandInData data) {
        this.data = data;
    }

    Object feedback(String method, Params params) {
        switch (method) {
            case "getType": {
                List<Object> list = new ArrayList<>();
                for (String[] type : TYPES) {
                    list.add(Beans.obj("typeId", type[0], "typeName", type[1]));
                }
                return Beans.obj("list", list);
            }
            case "addIssue":
                issues.add(0, new Issue(data.user(params), typeName(params.require("typeId")),
                        params.get("contact"), params.require("content")));
                return null;
            default:
                throw new NotFound("Feedback/" + method);
        }
    }

    /**
     * FeedBackMsgBean: the account's issues as user comments (type 1), a page at a time.
     */
    Object history(Params params) {
        User user = data.loggedInUser(params);
        List<Object> items = new ArrayList<>();
        for (Issue issue : issues) {
            if (issue.user == user) {
                items.add(Beans.obj("content", issue.content, "img", "", "time", issue.time, "type", 1,
                        "feedback", Beans.obj("content", issue.content, "time", issue.time,
                                "typeName", issue.typeName, "userName", user.name)));
            }
        }
        Beans.Page<Object> page = Beans.page(items, params, PAGE_SIZE);
        return Beans.obj("list", page.items, "nextCursor", page.nextCursor, "newCount", 0);
    }

    private static String typeName(String typeId) {
        for (String[] type : TYPES) {
            if (type[0].equals(typeId)) {
                return type[1];
            }
        }
        throw new ApiError(StandInData.ERROR_PARAM, "问题类型不存在");
    }

    private static class Issue {
        final User user;
        final String typeName;
        final String contact;
        final String content;
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        Issue(User user, String typeName, String contact, String content) {
            this.user = user;
            this.typeName = typeName;
            this.contact = contact;
            this.content = content;
        }
    }
}
