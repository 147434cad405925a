package com.obvadex.commons;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ads.mediation.GlobalManager;
import standin.StandInServer;

/** Starts the stand-in server and the game the way Android does, and waits on the main loop. */
public final class TestHost {
    public static StandInServer server;

    public static StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        return server;
    }

    /** Runs the main loop until the condition holds, failing after 20 s. */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main loop for the given time, for things that must not happen. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** How many of the SDK's log lines contain the given text. */
    public static long logged(String what) {
        return ShadowLog.getLogsForTag("GAME7_SDK_133").stream().filter(l -> l.msg.contains(what)).count();
    }

    /** Creates the game's activity and waits until the SDK is ready. */
    public static ActivityController<AppActivity> startGame() throws Exception {
        server();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        idleUntil("the SDK to be ready", () -> GlobalManager.getInstance().isReady());
        return game;
    }

    /** As startGame(), launched with the given intent (for its extras). */
    public static ActivityController<AppActivity> startGame(Intent intent) throws Exception {
        server();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idleUntil("the SDK to be ready", () -> GlobalManager.getInstance().isReady());
        return game;
    }
}
