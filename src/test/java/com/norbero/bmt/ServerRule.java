package com.norbero.bmt;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bmtserver.BmtServer;

/** The replacement server, in-process around each test. */
public class ServerRule extends ExternalResource {
    public BmtServer server;

    @Override
    protected void before() throws IOException {
        server = BmtServer.startInProcess();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the steps while the server answers nothing (it handles requests under its state's lock),
     * then lets the replies come; returns what the app's request threads threw on them.
     */
    public List<Throwable> repliesAfter(Runnable steps) throws InterruptedException {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            synchronized (ReflectionHelpers.getField(server, "state")) {
                steps.run();
            }
            // 10 s at most, the main looper standing still, until no request thread is busy.
            for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(
                    t -> t.getName().startsWith("request-") && t.getState() != Thread.State.TIMED_WAITING); i++) {
                Thread.sleep(20);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        return thrown;
    }
}
