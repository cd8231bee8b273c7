package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.SplashActivity;
import com.ralrodex.cm.ui.details.BookDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;

/**
 * The people behind what the screens show and what the server keeps for them: the launching picture, the
 * commenters' and rank users' pictures, the official account's comments, praises kept, the identity pendant,
 * the aid tips' props, the mine tab's newest message and a vote's end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class, qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleShownTest {

    /** The colour of the face another account uploads. */
    private static final int FACE = Color.rgb(20, 180, 90);

    @After
    public void newProcess() {
        Start.newProcess();
    }

    /**
     * The first start fetches the launching picture; the next shows it with its animation and countdown, a tap opens
     * its book, and back from the book shows home.
     */
    @Test
    public void theLaunchingPictureShowsAtTheNextStartAndATapOpensItsBookAndBackHome() {
        Start.launch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        LottieAnimationView animation = splash.findViewById(R.id.animation_view);
        ImageView picture = splash.findViewById(R.id.splash_img);
        for (int i = 0; i < 200 && (animation.getComposition() == null || picture.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        // the app's placeholder animation (the 720 one on this screen) plays
        assertNotNull(animation.getComposition());
        assertEquals(720, animation.getComposition().getBounds().width());
        assertTrue(animation.getProgress() > 0);
        assertEquals(Color.parseColor("#2f6fd6"), centre(animation));
        assertEquals(Start.color("launch1"), centre(picture));
        // the countdown, from 3 seconds
        assertTrue(splash.findViewById(R.id.count_down_container).isShown());
        String countdown = ((TextView) splash.findViewById(R.id.tv_countdown)).getText().toString();
        assertTrue(countdown, countdown.matches("[0-3]秒"));

        picture.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next.getComponent() == null || !next.getComponent().getClassName().equals(BookDetailsActivity.class.getName())) {
            // the permission requests of its start
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals("1006", next.getStringExtra("bookId"));
        Activity details = Robolectric.buildActivity(BookDetailsActivity.class, next).setup().get();
        Start.settle();
        assertTrue(Start.texts(details).toString(), Start.texts(details).contains("机甲少年"));
        assertTrue(splash.isFinishing());

        details.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    /**
     * Another account's uploaded face and worn identity beside its comment and on the aid rank, with the prop it
     * gave; the official account's comment as official; a praise still there when the comments open again.
     */
    @Test
    public void commentsAndTheAidRankShowTheirPeople() throws Exception {
        Activity home = Start.launch();
        JsonObject other = Accounts.register("13900003901");
        String token = other.get("userToken").getAsString();
        uploadFace(token);
        Start.Host.server.setCoins(other.get("userId").getAsString(), 50);
        Accounts.call("Acclaim/doAcclaim", "token=" + token + "&bookId=1002&price=50&propId=2");
        Accounts.call("User/changeIdentity", "token=" + token + "&identityId=1002");
        Accounts.call("Comment/add", "token=" + token + "&chapterId=100101&content=" + encode("灯塔还亮着"));
        String official = Accounts.call("Account/login", "areaCode=86&phone=13100000000&password=ralro2024")
                .get("userToken").getAsString();
        Accounts.call("Comment/add", "token=" + official + "&chapterId=100101&content=" + encode("<b>本周</b>更新延后"));
        Accounts.signIn(Accounts.register("13900003902"));

        Activity comments = Start.open(home, () -> ActivityNavigator.openComments(home, "100101"));
        View row = row(comments, "灯塔还亮着");
        assertEquals(FACE, centre(row.findViewById(R.id.user_face_iv)));
        assertEquals(Start.color("pendant1002"), centre(row.findViewById(R.id.user_face_pendant)));
        TextView notice = (TextView) Start.find(comments.getWindow().getDecorView(), "本周更新延后");
        assertEquals(comments.getResources().getColor(R.color.official_comment_text), notice.getCurrentTextColor());
        assertFalse(notice.performLongClick());
        row(comments, "画风好棒").findViewById(R.id.text_comment_praise).performClick();
        Start.settle();

        // opened again: the list kept from before, with the counts asked for now
        Activity again = Start.open(home, () -> ActivityNavigator.openComments(home, "100101"));
        TextView praise = row(again, "画风好棒").findViewById(R.id.text_comment_praise);
        assertEquals("1", praise.getText().toString());
        assertTrue(praise.isActivated());

        Activity details = Start.open(home, () -> ActivityNavigator.openBookDetails(home, "1002", "青梅落雨时", "test"));
        Activity rank = Start.open(details, () -> details.findViewById(R.id.aid_rank_layout).performClick());
        View first = row(rank, "用户3901");
        assertEquals(FACE, centre(first.findViewById(R.id.user_face_iv)));
        assertEquals(Start.color("pendant1002"), centre(first.findViewById(R.id.user_face_pendant)));
        assertTrue(Start.texts(rank).toString(), Start.texts(rank).contains("能量瓶"));
    }

    /** The mine tab's message row names the newest message, a reply by another account; a chapter's vote ends a week after it came out. */
    @Test
    public void theMineTabNamesTheNewestMessageAndAVoteItsEnd() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13900003903");
        String commentId = Accounts.call("Comment/add", "token=" + user.get("userToken").getAsString()
                + "&chapterId=100101&content=" + encode("等更新")).get("commentId").getAsString();
        Accounts.call("Comment/add", "token=" + Accounts.register("13900003904").get("userToken").getAsString()
                + "&chapterId=100101&commentId=" + commentId + "&content=" + encode("一起等"));
        Accounts.signIn(user);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Start.settle();
        TextView message = home.findViewById(R.id.mine_msg).findViewById(R.id.number);
        assertEquals("用户3904回复了你：一起等", message.getText().toString());
        assertTrue(message.isShown());

        Activity reader = Start.open(home, () -> ActivityNavigator.openRead(home, "1003", 1, "test"));
        ListView list = reader.findViewById(R.id.read_list);
        // chapter 1 of 猫咪侦探社 came out on the data set's third day (2024-01-03, Beijing time)
        String end = "截止时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date((1704038400L + 9 * 86400) * 1000));
        // scrolled down to the chapter's end as the pages come
        for (int i = 0; i < list.getCount() && !Start.texts(reader).contains(end); i++) {
            list.setSelection(i);
            Start.idle();
        }
        assertTrue(Start.texts(reader).toString(), Start.texts(reader).contains(end));
    }

    /** The comment's or rank's row that shows the text: its nearest parent with a face. */
    private static View row(Activity activity, String text) {
        View view = Start.find(activity.getWindow().getDecorView(), text);
        assertNotNull(Start.texts(activity).toString(), view);
        while (view.findViewById(R.id.user_face_iv) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The colour at the centre of the picture the view shows. */
    private static int centre(ImageView view) {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xff000000;
    }

    /** Uploads a face of the colour FACE for the account and sets it, as its profile page does. */
    private static void uploadFace(String token) throws Exception {
        Bitmap face = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        face.eraseColor(FACE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection connection = (HttpURLConnection) new URL(Start.Host.server.getBaseUrl()
                + "/Api/Upload/userIcon?token=" + token).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=standinfaceboundary");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("--standinfaceboundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"face.png\"\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            out.write(png.toByteArray());
            out.write("\r\n--standinfaceboundary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        String icon = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("originalImg").getAsString();
        Accounts.call("User/editInfo", "token=" + token + "&userIcon=" + encode(icon));
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
