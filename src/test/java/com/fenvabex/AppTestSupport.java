package com.fenvabex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StubServer;
import wj.utils.ShadowWJUtils;
import wj.utils.WJUtils;

/** Starts the stand-in server and the game's activity, and waits for what runs off the main thread. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static void reset() throws Exception {
        // start only creates the server when none exists, so calling it before every test is
        // harmless; the static log and settings below are cleared here so each test begins with an
        // empty request log and the default ad answer.
        StubServer.start();
        StubServer.REQUESTS.clear();
        StubServer.downloadType = null;
        StubServer.renamedField = null;
        ShadowWJUtils.RECEIVED.clear();
        // Routes Robolectric's captured log output to stdout as well, so a failing test's log can
        // be read in the console; getLogsForTag still sees every entry.
        ShadowLog.stream = System.out;
    }

    static ActivityController<AppActivity> startApp() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // idle() runs the tasks already posted to the main looper, so work the activity posted
        // while starting has run before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Sends an action the way the game's native code does, and runs it. */
    static void send(int action, String param) {
        WJUtils.sendMessage(action, param);
        // Draining the main looper here runs anything sendMessage posted there, so callers can
        // assert right after send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round checks the condition, sleeps 20 ms so background threads can progress, then
        // runs what they posted to the main looper; once 10 s pass with the condition still false,
        // the assert fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean requested(String part) {
        // Entries are "METHOD uri", so a part like "/report/impr?ad=x" matches a request made by
        // any method.
        return StubServer.REQUESTS.stream().anyMatch(r -> r.contains(part));
    }

    static long requestCount(String part) {
        return StubServer.REQUESTS.stream().filter(r -> r.contains(part)).count();
    }

    static String logs(String tag) {
        // Joins only the message texts, in logging order, with newlines, so a test can compare a
        // whole sequence of calls as one string.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }
}
