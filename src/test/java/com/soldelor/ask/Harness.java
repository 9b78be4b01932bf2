package com.soldelor.ask;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldelor.ask.manager.RetrofitManager;

import java.util.function.BooleanSupplier;

import askserver.AskServer;

/** What the tests share: the replacement server, and waiting for the main looper. */
public final class Harness {
    private static AskServer server;

    private Harness() {
    }

    /** The replacement server, started once per test JVM; the app is pointed at it through its setting. */
    public static synchronized AskServer server() {
        if (server == null) {
            server = AskServer.start();
            System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper until the condition holds (requests answer on background threads). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
