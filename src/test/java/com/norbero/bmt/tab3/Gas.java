package com.norbero.bmt.tab3;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab3Frg;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.nutz.json.Json;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bmtserver.BmtServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gas and services tabs the way the user reaches them: MainAct, a tab, a grid entry; choosing
 * a gas account in SelectListAct; a list row tap and a pull down; and replies the server holds back
 * until the user has left.
 */
public final class Gas {
    private Gas() {
    }

    /** Taps cell pos of the grid gv in the tab. */
    public static void tap(View tab, int gv, int pos) {
        GridView grid = tab.findViewById(gv);
        grid.performItemClick(null, pos, pos);
    }

    /** Opens MainAct's services tab, taps cell pos of its grid gv and builds the screen it starts. */
    public static <T extends Activity> T open(int gv, int pos, Class<T> cls) {
        MainAct main = Ui.main(R.id.main_tab3);
        tap(Ui.tab(main, MainTab3Frg.TAB3), gv, pos);
        return Ui.follow(main, cls);
    }

    /** The seeded account 3100000001 stored as chosen, as MeterListAct leaves it. */
    public static void storeMeter() {
        MainApplication.meterBean = Json.fromJson(MeterListBean.DataBean.class, "{id:'B101',clientMc:'张三',"
                + "meterUserNo:'3100000001',meterAddId:'50001',meterAdddes:'东城区和平路18号3单元502室',"
                + "gasPrice:2.61,meterType:'1',defaultStatus:'10'}");
    }

    /**
     * Follows the SelectListAct that from has started for a result, taps the user's account in row
     * (10001: 0 is 3100000001, 1 is 3100000002) and hands the answer back to from.
     */
    public static void chooseMeter(Activity from, int row) {
        Intent pick = shadowOf(from).peekNextStartedActivityForResult().intent;
        SelectListAct select = Ui.follow(from, SelectListAct.class);
        ListView lv = select.findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() > row);
        Ui.row(lv, row).findViewById(R.id.rll).performClick();
        shadowOf(from).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Taps data row i of a pull-to-refresh list. */
    public static void tapRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        lv.performItemClick(Ui.row(list, i), lv.getHeaderViewsCount() + i, i);
    }

    /**
     * Pulls the list down while the server holds the reply back, checks that once laid out it no
     * longer shows the old row with this text, and waits for the reply to bring it back.
     */
    public static void pullDownDropsOldRows(BmtServer server, PullToRefreshListView lv, String oldText) throws InterruptedException {
        repliesAfter(server, () -> {
            pullDown(lv);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(Ui.texts(lv).contains(oldText));
        });
        Ui.waitUntil(() -> Ui.texts(lv).contains(oldText));
    }

    /** Drags the list down from its top past the threshold, as a finger does. */
    private static void pullDown(PullToRefreshListView list) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {0, 40, 40 + list.getHeight(), 40 + list.getHeight()};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], list.getWidth() / 2f, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Takes the tab out of MainAct, which detaches it from the activity as leaving the screen does. */
    public static void drop(MainAct main, String tag) {
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentByTag(tag)).commitNow();
    }

    /** Waits (10 s at most, the main looper standing still) until no request thread of the app is busy. */
    private static void awaitReplies() throws InterruptedException {
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(
                t -> t.getName().startsWith("request-") && t.getState() != Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Runs the steps while the server answers nothing (it handles requests under its state's lock),
     * then lets the replies come; returns what the app's request threads threw on them.
     */
    public static List<Throwable> repliesAfter(BmtServer server, Runnable steps) throws InterruptedException {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            synchronized (ReflectionHelpers.getField(server, "state")) {
                steps.run();
            }
            awaitReplies();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        return thrown;
    }
}
