package com.norbero.bmt.tab4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab4Frg;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The account screens the way the user reaches them: MainAct, the mine tab, an entry; a shop
 * order's goods line; and the server's state read through the app's own requests.
 */
public final class Mine {
    private Mine() {
    }

    /** Taps an entry of the mine tab and starts the screen it opens. */
    static <T extends Activity> ActivityController<T> start(int entry, Class<T> cls) {
        MainAct main = Ui.main(R.id.main_tab4);
        Ui.tab(main, MainTab4Frg.TAB4).findViewById(entry).performClick();
        return Robolectric.buildActivity(cls, Ui.assertStarted(main, cls)).setup();
    }

    public static <T extends Activity> T open(int entry, Class<T> cls) {
        return start(entry, cls).get();
    }

    /** The first goods line of row i of a shop order list. */
    public static View line(PullToRefreshListView page, int i) {
        return ((ViewGroup) Ui.row(page, i).findViewById(R.id.ly)).getChildAt(0);
    }

    /** Sends a request through the app's HTTP code: the parsed reply, or the server's refusal. */
    static Object fetch(Consumer<CommonRefreshViewCallback> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object obj) {
                reply.set(obj);
            }

            @Override
            public void errorData(String message) {
                reply.set(message);
            }

            @Override
            public void getDataTimeOut() {
                reply.set("time out");
            }
        });
        Ui.waitUntil(() -> reply.get() != null);
        return reply.get();
    }
}
