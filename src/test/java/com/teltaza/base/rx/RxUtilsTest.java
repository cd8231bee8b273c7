/*
 * Checks the RxUtils helpers that wrap results, combine two Singles, dispose subscriptions and
 * move work between threads. The threading test records the thread of each step and has to idle
 * the paused main looper itself so the delivery can run.
 */
package com.teltaza.base.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // CMApp comes into the build with the ring
public class RxUtilsTest {

    @Test
    public void wrapResultsPacksAValueAndAnErrorAsEmpty() {
        assertEquals("book", RxUtils.wrapResults(Single.just("book")).blockingGet().getData());
        // An error is not passed on: the Single succeeds with a wrapper whose data is null.
        assertNull(RxUtils.wrapResults(Single.<String>error(new RuntimeException())).blockingGet().getData());
    }

    @Test
    public void combineKeepingFirstPassesOnTheFirstValueAndFailsWithEither() {
        // The second source's value is discarded, and only the first is emitted.
        assertEquals("first", RxUtils.combineKeepingFirst(Single.just("first"), Single.<Object>just(2)).blockingGet());
        try {
            // blockingGet rethrows a RuntimeException as it is, so the second source's
            // IllegalStateException can be caught directly.
            RxUtils.combineKeepingFirst(Single.just("first"), Single.error(new IllegalStateException())).blockingGet();
            throw new AssertionError("the second source's error is lost");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void disposeIfActiveDisposesOnceAndTakesNullAsDisposed() {
        Disposable disposable = Disposables.empty();
        // A fresh empty Disposable is active, so the first call disposes it and returns true, and
        // the second finds it already disposed.
        assertTrue(RxUtils.disposeIfActive(disposable));
        assertFalse(RxUtils.disposeIfActive(disposable));
        // Null is never disposed by disposeIfActive, yet isDisposedOrNull counts it as disposed.
        assertFalse(RxUtils.disposeIfActive(null));
        assertTrue(RxUtils.isDisposedOrNull(null));
        assertTrue(RxUtils.isDisposedOrNull(disposable));
    }

    @Test
    public void ioToMainSingleLoadsInTheBackgroundAndDeliversOnTheMainThread() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        Single<String> load = Single.fromCallable(() -> {
            threads.add(Thread.currentThread());
            return "page";
        });
        Single.wrap(RxUtils.ioToMainSingle(load)).subscribe(value -> threads.add(Thread.currentThread()));
        // Robolectric's main looper runs only when idled, so delivery waits for idle() here. The
        // loop polls for up to 500 × 10 ms, about 5 s, for both entries.
        for (int i = 0; i < 500 && threads.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, threads.size());
        // The callable's thread is recorded first and must not be the main thread, while the
        // subscriber's thread must be.
        assertFalse(threads.get(0) == Looper.getMainLooper().getThread());
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }
}
