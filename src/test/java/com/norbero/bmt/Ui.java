package com.norbero.bmt;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.LoginBean;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.nutz.json.Json;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests do with screens: wait for worker threads, read and type text, follow the next
 * started screen.
 */
public final class Ui {
    private Ui() {
    }

    /**
     * Lets the main looper run (and its clock advance, for Picasso and posted delays) until the
     * condition holds, 10 s at most: requests answer on worker threads.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits until this toast shows. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void setText(Activity act, int id, String value) {
        ((TextView) act.findViewById(id)).setText(value);
    }

    public static void click(Activity act, int id) {
        act.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Logs the seeded user 13800000001 (id 10001, 张三) in, as LoginAct does after a login. */
    public static void logIn() {
        MainApplication.loginBean = Json.fromJson(LoginBean.class,
                "{data:{id:'10001',nick:'张三',phone:'13800000001'}}");
    }

    /** The screen the activity started last, or an AssertionError. */
    public static Intent next(Activity act) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        return intent;
    }
}
