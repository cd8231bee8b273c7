/*
 * Checks the M-star record and the aid-rank identity end to end, driving real screens under
 * Robolectric against the server behind Start.Host.server. Each test first seeds that server with
 * cards, coins or aids, mostly through Accounts.call. It then opens screens with Start.launch or
 * Start.open and reads their views or texts. aidFirst gives a fresh account the aid that ranks it
 * first on book 1002, and the three identity tests build on it. newProcess runs after every test
 * so that neither accounts nor screens carry over into the next one.
 */
package com.ralrodex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrodex.cm.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The wallet's M-star record, and the identity an aid rank's first holds: worn on the profile, the mine tab and barrages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Host.class)
public class IdentityStarsTest {

    /**
     * The exact text that the identity tile, the profile's 身份 row and the mine tab's identity text
     * must all show.
     */
    private static final String IDENTITY = "《青梅落雨时》助力榜第一";

    @After
    public void newProcess() {
        // Runs after each test, so every test starts from a fresh launch with no account signed
        // in.
        Start.newProcess();
    }

    @Test
    public void theMStarRecordListsTheResolveAndTheExchangeNewestFirst() throws Exception {
        Activity home = Start.launch();
        JsonObject user = Accounts.register("13900008801");
        Accounts.signIn(user);
        String token = user.get("userToken").getAsString();
        // Gives the account two copies of card 100103, the SR card that the resolve call then
        // breaks up in one call (count=2).
        Start.Host.server.giveCard(user.get("userId").getAsString(), "100103", 2);
        Accounts.call("MCard/resolve", "token=" + token + "&id=100103&count=2");
        // The exchange runs after the resolve, so it is the newer entry: the record shows it as
        // -50, and the resolve shows as 60.
        Accounts.call("MCard/exchangeCard", "token=" + token + "&id=100101");
        Activity wallet = Start.open(home, () -> ActivityNavigator.openMyWallet(home));
        Activity stars = Start.open(wallet, () -> wallet.findViewById(R.id.mine_m_star).performClick());
        List<String> texts = Start.texts(stars);
        // The record must hold both amounts and both descriptions: the exchanged N card and the
        // two resolved SR cards.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("-50", "兑换卡牌「星河守望者·N」", "60", "分解卡牌「星河守望者·SR」×2")));
        // containsAll has already proved both texts are present, so neither indexOf can be -1; a
        // smaller index means higher on the page, which makes -50 newest first.
        assertTrue(texts.toString(), texts.indexOf("-50") < texts.indexOf("60"));
        // the page's store link (the mall is open) opens the M-star mall
        Activity mall = Start.open(stars, () -> stars.findViewById(R.id.market_tv).performClick());
        // The mall page is recognised by its M星商城 title text.
        assertTrue(Start.texts(mall).toString(), Start.texts(mall).contains("M星商城"));
    }

    @Test
    public void theAidRanksFirstWearsItsIdentityOnTheProfileAndTheMineTab() throws Exception {
        Activity home = Start.launch();
        // Signs the account in and makes it first on book 1002's aid rank, but wears nothing yet.
        aidFirst("13900008802");
        Activity edit = Start.open(home, () -> ActivityNavigator.openEditUserInfo(home));
        // Before the identity is claimed and worn, the profile row reads 无.
        assertEquals("无", identityRow(edit));
        // the 身份 row claims the week's award; the identity held is listed, and a tap wears it
        Activity identities = Start.open(edit, () -> edit.findViewById(R.id.user_info_identity).performClick());
        RecyclerView list = identities.findViewById(R.id.user_center_list);
        // The identity held is taken to be the list's last tile.
        View tile = list.getChildAt(list.getChildCount() - 1);
        assertEquals(IDENTITY, ((TextView) tile.findViewById(R.id.identity_name_tv)).getText().toString());
        tile.performClick();
        // Lets the wear request and its UI updates finish before the tile and the profile row are
        // read.
        Start.settle();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.selected_img).getVisibility());
        // The edit screen still behind the identity list must already show the worn identity,
        // without being reopened.
        assertEquals(IDENTITY, identityRow(edit));

        // A second launch rebuilds home, so the mine tab reads the worn identity again rather than
        // from the first home's views.
        Activity again = Start.launch();
        ((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(HomeActivity.TAB_MINE);
        Start.settle();
        assertEquals(IDENTITY, ((TextView) again.findViewById(R.id.user_identity_text)).getText().toString());
    }

    @Test
    public void theWornIdentitysFrameFramesTheBarrage() throws Exception {
        Activity home = Start.launch();
        String token = aidFirst("13900008803");
        // Wears identity 1002 through the API instead of the UI; Start.idle lets the call's
        // effects settle before the reader opens.
        Accounts.call("User/changeIdentity", "token=" + token + "&identityId=1002");
        Start.idle();
        ActivityNavigator.openRead(home, "1002", 1, "test");
        // openRead only starts an intent, so the reader activity is built by following the next
        // intent started from home.
        Activity reader = Start.follow(shadowOf(home).getNextStartedActivity());
        Start.settle();
        // typeBarrage posts 好看 and returns the view of the committed barrage.
        View commit = ReaderTest.typeBarrage(reader, "好看");
        // The second entry of the frame list is the frame expected for identity 1002, which the
        // next line asserts.
        JsonObject frame = Accounts.call("Barrage/frames", "").getAsJsonArray("list").get(1).getAsJsonObject();
        assertEquals("1002", frame.get("barrageFrameId").getAsString());
        // The barrage is framed when its text colour is the colour the frame names.
        assertEquals(frame.get("textColor").getAsInt(), ((TextView) commit.findViewById(R.id.barrage_content_tv)).getCurrentTextColor());
    }

    /** Overtaken on the book's rank, the account holds the identity no more, nor wears it. */
    @Test
    public void anOvertakenFirstWearsItsIdentityNoMore() throws Exception {
        Start.launch();
        String first = aidFirst("13900008804");
        Accounts.call("User/changeIdentity", "token=" + first + "&identityId=1002");
        JsonObject other = Accounts.register("13900008805");
        // 200 coins pay for an aid of 200, which tops the 100 that aidFirst gave.
        Start.Host.server.setCoins(other.get("userId").getAsString(), 200);
        Accounts.call("Acclaim/doAcclaim", "token=" + other.get("userToken").getAsString() + "&bookId=1002&price=200&propId=3");
        // An identityId of 0 on the first account means it wears no identity after being
        // overtaken.
        assertEquals(0, Accounts.call("User/getInfo", "token=" + first).get("identityId").getAsInt());
    }

    /** An account of one's own, signed in, that gives 青梅落雨时 the aid that puts it first on the book's rank; its token. */
    private static String aidFirst(String phone) throws Exception {
        JsonObject user = Accounts.register(phone);
        // Exactly the 100 coins the aid below costs.
        Start.Host.server.setCoins(user.get("userId").getAsString(), 100);
        Accounts.signIn(user);
        String token = user.get("userToken").getAsString();
        Accounts.call("Acclaim/doAcclaim", "token=" + token + "&bookId=1002&price=100&propId=3");
        return token;
    }

    private static String identityRow(Activity edit) {
        // The row's label is its user_item_name child, found inside the user_info_identity row.
        return ((TextView) edit.findViewById(R.id.user_info_identity).findViewById(R.id.user_item_name)).getText().toString();
    }
}
