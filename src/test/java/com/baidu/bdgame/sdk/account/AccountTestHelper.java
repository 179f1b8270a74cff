/*
 * Base class for account tests. Before each test it starts the server stub and seeds four
 * accounts, and after each test it stops the stub. Calls records every result code along with the
 * latest data. waitFor polls a condition up to 1000 times, sleeping 10 ms and advancing the main
 * looper by 100 ms each round, so callbacks queued on the main looper run. login calls
 * SdkFacade.startSession and returns the session once exactly one code 0 has arrived.
 */
package com.baidu.bdgame.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The account library tests' setup: the server stand-in with its accounts, and bounded waits. */
public abstract class AccountTestHelper {
    final AccountServerStub server = new AccountServerStub();

    static class Calls<T> implements ResultCallback<T> {
        /**
         * The copy-on-write list and the volatile field are used because results arrive on
         * executor threads while the test thread reads them.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        volatile T data;

        @Override
        public void onResult(int code, String desc, T data) {
            this.data = data;
            codes.add(code);
        }
    }

    interface Check {
        boolean done();
    }

    @Before
    public void startServer() throws Exception {
        server.start();
        server.addAccount("baidu", "pw", 0, "13812345678", false);
        server.addAccount("dkuser", "pw", 1, null, false);
        server.addAccount("yyuser", "pw", 2, null, false);
        server.addAccount("guest1", "pw", 0, null, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(Check check) throws InterruptedException {
        // The loop allows at most about 10 s of real sleep before the final assertion fails.
        for (int i = 0; i < 1000 && !check.done(); i++) {
            Thread.sleep(10);
            step();
        }
        assertTrue(check.done());
    }

    static void awaitCount(final Calls<?> calls, final int count) throws InterruptedException {
        waitFor(new Check() {
            public boolean done() {
                return calls.codes.size() >= count;
            }
        });
    }

    static <T> T await(Calls<T> calls, int code) throws InterruptedException {
        awaitCount(calls, 1);
        // Comparing the whole list with a one-element list fails if a second result arrived or the
        // code differs.
        assertEquals(Arrays.asList(code), calls.codes);
        return calls.data;
    }

    static AccountSession login(String name, String password) throws InterruptedException {
        Calls<Object> calls = new Calls<Object>();
        SdkFacade.startSession(RuntimeEnvironment.getApplication(), name, password, calls);
        // The cast assumes that code 0 carries an AccountSession.
        return (AccountSession) await(calls, 0);
    }
}
