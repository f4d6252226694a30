package com.norbero.bmt.tab4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab4Frg;
import com.norbero.bmt.tab5.Shop;
import com.norbero.bmt.tools.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/**
 * The account screens the way the user reaches them: MainAct, the mine tab, an entry; the confirm
 * dialogs; and the server's answers read through the app's own requests.
 */
final class Mine {
    private Mine() {
    }

    /** MainAct with consent given, on the mine tab. */
    static MainAct mineTab() {
        LocalStorage.getInstance(RuntimeEnvironment.getApplication()).putString(Constant.PRIVACYPOLICY, "1");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        Ui.click(main, R.id.main_tab4);
        return main;
    }

    static View tab(MainAct main) {
        return main.getSupportFragmentManager().findFragmentByTag(MainTab4Frg.TAB4).getView();
    }

    /** Taps an entry of the mine tab and builds the screen it starts. */
    static <T extends Activity> T open(MainAct main, int entry, Class<T> cls) {
        tab(main).findViewById(entry).performClick();
        return Shop.follow(main, cls);
    }

    /** Taps an entry of the mine tab: the screen it starts, for tests that pause and resume it. */
    static <T extends Activity> ActivityController<T> start(int entry, Class<T> cls) {
        MainAct main = mineTab();
        tab(main).findViewById(entry).performClick();
        Intent intent = Ui.next(main);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps 确定 in the confirm dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_negative).performClick();
    }

    /** Row i of a plain list, as its adapter shows it. */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Sends a request through the app's HTTP code, with no screen, and returns the parsed reply, or
     * the server's message when it refuses.
     */
    static Object fetch(Consumer<CommonRefreshViewCallback> request) {
        final AtomicReference<Object> reply = new AtomicReference<>();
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
