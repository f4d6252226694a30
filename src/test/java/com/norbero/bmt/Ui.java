package com.norbero.bmt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.boan.LocalStorage;

import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.LoginBean;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.nutz.json.Json;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests do with screens: start MainAct, wait for worker threads, read and type text,
 * confirm a dialog, follow the next started screen, read and pull the lists.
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

    /** The texts of the visible text views in view's tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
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

    /** Taps 确定 in the confirm dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
    }

    /** The screen the activity started last, or an AssertionError. */
    public static Intent next(Activity act) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        return intent;
    }

    /** MainAct started with the consent given earlier. */
    public static MainAct main() {
        LocalStorage.getInstance(RuntimeEnvironment.getApplication()).putString(Constant.PRIVACYPOLICY, "1");
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /** MainAct (consent given earlier) on the tab of this bar id (R.id.main_tab2 ... main_tab5). */
    public static MainAct main(int barId) {
        MainAct main = main();
        click(main, barId);
        return main;
    }

    /** The view of MainAct's tab fragment with this tag. */
    public static View tab(MainAct main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The screen the activity started last, checked to be of this class. */
    public static Intent assertStarted(Activity act, Class<?> cls) {
        Intent intent = next(act);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the activity started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, assertStarted(from, cls)).setup().get();
    }

    /**
     * The list of the pager's page i, once laid out: the pager holds the pages next to the current
     * one, side by side in page order.
     */
    public static PullToRefreshListView page(Activity act, int i) {
        ViewPager pager = act.findViewById(R.id.id_stickynavlayout_viewpager);
        waitUntil(() -> pager.getWidth() > 0 && !pager.isLayoutRequested());
        List<View> pages = new ArrayList<>();
        for (int c = 0; c < pager.getChildCount(); c++) {
            pages.add(pager.getChildAt(c));
        }
        pages.sort((a, b) -> a.getLeft() - b.getLeft());
        return (PullToRefreshListView) pages.get(i - Math.max(0, pager.getCurrentItem() - 1));
    }

    /** Row i (data rows only) of a list or a pull-to-refresh list, as the list's adapter shows it. */
    public static View row(View list, int i) {
        ListView lv = list instanceof PullToRefreshListView
                ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    public static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of view id in every data row. */
    public static List<String> column(PullToRefreshListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** Scrolls to the end and drags the list up past the threshold, as a finger does. */
    public static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        int last = lv.getCount() - lv.getFooterViewsCount() - 1;
        lv.setSelection(last);
        waitUntil(() -> lv.getLastVisiblePosition() >= last);
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x, y - 40);
        touch(list, MotionEvent.ACTION_MOVE, x, y - 40 - list.getHeight());
        touch(list, MotionEvent.ACTION_UP, x, y - 40 - list.getHeight());
    }

    /** Drags the list down from its top past the threshold, as a finger does. */
    public static void pullDown(PullToRefreshListView list) {
        float x = list.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, 0);
        touch(list, MotionEvent.ACTION_MOVE, x, 40);
        touch(list, MotionEvent.ACTION_MOVE, x, 40 + list.getHeight());
        touch(list, MotionEvent.ACTION_UP, x, 40 + list.getHeight());
    }

    /**
     * Pulls the list down while the server holds the reply back, checks that once laid out it no
     * longer shows the old row with this text, and waits for the reply to bring it back.
     */
    public static void pullDownDropsOldRows(ServerRule server, PullToRefreshListView list, String oldText) throws InterruptedException {
        server.repliesAfter(() -> {
            pullDown(list);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(texts(list).contains(oldText));
        });
        waitUntil(() -> texts(list).contains(oldText));
    }

    /** Takes the tab out of MainAct, which detaches it from the activity as leaving the screen does. */
    public static void drop(MainAct main, String tag) {
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentByTag(tag)).commitNow();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
