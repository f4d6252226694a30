package com.norbero.bmt.tab5;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab5Frg;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The shop's screens the way the user reaches them: MainAct, the shop tab, a category's child, a
 * goods row; and what the tests read from its lists.
 */
public final class Shop {
    private Shop() {
    }

    /** MainAct with consent given, on its shop tab once the categories have come. */
    public static MainAct shopTab() {
        LocalStorage.getInstance(RuntimeEnvironment.getApplication()).putString(Constant.PRIVACYPOLICY, "1");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        Ui.click(main, R.id.main_tab5);
        final View tab = tab(main);
        Ui.waitUntil(() -> ((ListView) tab.findViewById(R.id.lv)).getChildCount() > 0);
        return main;
    }

    public static View tab(MainAct main) {
        return main.getSupportFragmentManager().findFragmentByTag(MainTab5Frg.TAB5).getView();
    }

    /** Taps the child in the grid of the category shown and opens the goods list it starts. */
    public static WareListAct goodsOfChild(MainAct main, int child) {
        GridView gv = tab(main).findViewById(R.id.gv);
        gv.performItemClick(gv.getChildAt(child), child, child);
        return follow(main, WareListAct.class);
    }

    /** Builds the screen the activity started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = Ui.next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list of the pager's page i (pages lie side by side, one pager width each). */
    public static PullToRefreshListView page(Activity act, int i) {
        ViewPager pager = act.findViewById(R.id.id_stickynavlayout_viewpager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
                return (PullToRefreshListView) pager.getChildAt(c);
            }
        }
        throw new AssertionError("page " + i + " not laid out");
    }

    /** The tab strip's tab i. */
    public static View sortTab(Activity act, int i) {
        return ((ViewGroup) ((ViewGroup) act.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(0)).getChildAt(i);
    }

    /** Row i (data rows only) as the list's adapter shows it. */
    public static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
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
            out.add(Ui.text(row(list, i), id));
        }
        return out;
    }

    /** Scrolls to the end and drags the list up past the threshold, as a finger does. */
    public static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        int last = lv.getCount() - lv.getFooterViewsCount() - 1;
        lv.setSelection(last);
        Ui.waitUntil(() -> lv.getLastVisiblePosition() >= last);
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x, y - 40);
        touch(list, MotionEvent.ACTION_MOVE, x, y - 40 - list.getHeight());
        touch(list, MotionEvent.ACTION_UP, x, y - 40 - list.getHeight());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
