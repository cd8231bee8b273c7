/*
 * Starts a local HTTP server for each test and points all four domains at its base URL before any
 * API object is used, then stops it afterwards. Each test takes an API from ApiServices, builds a
 * request and blocks on it. The server's recorded request paths show whether a load reached it or
 * was answered from cache. Failures are unwrapped into LoadException so their error codes can be
 * compared.
 */
package com.teltaza.base.data.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.teltaza.base.rx.LoadException;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.definition.BookApi;
import com.teltaza.ebk.provider.api.definition.CommentApi;
import com.teltaza.ebk.provider.api.definition.SearchApi;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.SearchResultBean;

import io.reactivex.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The app's loaders against the stand-in server, as DomainConfig points them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // CMApp comes into the build with the ring
public class DataLayerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ViewUtils.init(RuntimeEnvironment.getApplication());
        server = StandInServer.start();
        String url = server.getBaseUrl();
        // Every domain gets the same URL, so whichever API a test uses reaches this server.
        DomainConfig.saveDomains(url, url, url, url);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * blockingGet may throw the LoadException itself or wrap it as the cause of a
     * RuntimeException, so both are tried and anything else is rethrown. A success fails the test,
     * and the null return only satisfies the compiler, since fail throws.
     */
    private static LoadException failure(Single<?> single) {
        try {
            single.blockingGet();
        } catch (RuntimeException e) {
            if (e instanceof LoadException) {
                return (LoadException) e;
            }
            if (e.getCause() instanceof LoadException) {
                return (LoadException) e.getCause();
            }
            throw e;
        }
        fail("no error");
        return null;
    }

    @Test
    public void bookDetailsComeOverHttpAndAreCachedUntilAForcedRefresh() {
        BookApi api = ApiServices.getBookApi();
        BookDetailsBean book = api.getDetail("1001").toSingle().blockingGet();
        assertEquals("星河守望者", book.bookName);
        assertTrue(server.getRequests().get(0).startsWith("/Api/Book/getDetail"));

        api.getDetail("1001").toSingle().blockingGet();
        // The second identical load is served from cache, so the count stays at 1.
        assertEquals(1, server.getRequests().size());

        api.getDetail("1001").setForceRefresh(true).toSingle().blockingGet();
        // A forced refresh skips the cache and adds a second request.
        assertEquals(2, server.getRequests().size());
    }

    @Test
    public void searchIsComputedAndAnEmptyResultFailsOnlyWhenChecked() {
        SearchApi api = ApiServices.getSearchApi();
        SearchResultBean found = api.books("星河").build().blockingGet();
        assertEquals(1, found.list.size());
        assertEquals("1001", found.list.get(0).bookId);
        // An empty search result is still a success when emptiness is not checked.
        assertTrue(api.books("no such book").build().blockingGet().list.isEmpty());

        CommentApi comments = ApiServices.getCommentApi();
        // With setCheckEmpty, an empty comment list turns into a LoadException carrying -200.
        assertEquals(-200, failure(comments.recent("100102").setCheckEmpty(true).toSingle()).getErrorCode());
    }

    @Test
    public void aPostedCommentIsListedAfterwards() {
        CommentApi api = ApiServices.getCommentApi();
        api.add("好看", "100101", "").toSingle().blockingGet();
        // The forced refresh makes the list come from the server, so it includes the comment just
        // posted rather than any cached list.
        CommentListBean list = api.recent("100101").setForceRefresh(true).toSingle().blockingGet();
        boolean listed = false;
        for (CommentItemBean comment : list.list) {
            listed |= "好看".equals(comment.content);
        }
        assertTrue(listed);
    }

    @Test
    public void serverCodesAndHttpErrorsReachTheCallerAsLoadExceptions() throws Exception {
        BookApi api = ApiServices.getBookApi();
        // An error code sent by the server reaches the caller as the exception's error code.
        assertEquals(20101, failure(api.getDetail("no-such-book").toSingle()).getErrorCode());

        DataRequest request = new DataRequest("/Api/Nothing/here");
        try {
            // An unknown path loaded directly through DataLoader throws LoadException with code
            // -1.
            new DataLoader(request).load();
            fail("no error");
        } catch (LoadException e) {
            assertEquals(-1, e.getErrorCode());
        }
    }
}
