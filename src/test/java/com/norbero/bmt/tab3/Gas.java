package com.norbero.bmt.tab3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.tab5.Shop;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.nutz.json.Json;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The gas and services tabs the way the user reaches them: MainAct, a tab, a grid entry; choosing
 * a gas account in SelectListAct; and a list row tap.
 */
public final class Gas {
    private Gas() {
    }

    /** MainAct with consent given, on the tab of this bar id (R.id.main_tab2, main_tab3). */
    public static MainAct tab(int barId) {
        LocalStorage.getInstance(RuntimeEnvironment.getApplication()).putString(Constant.PRIVACYPOLICY, "1");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        Ui.click(main, barId);
        return main;
    }

    public static View view(MainAct main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps cell pos of the grid gv in the tab. */
    public static void tap(View tab, int gv, int pos) {
        GridView grid = tab.findViewById(gv);
        grid.performItemClick(null, pos, pos);
    }

    /** Taps cell pos of the grid and builds the screen it starts. */
    public static <T extends Activity> T open(MainAct main, String tag, int gv, int pos, Class<T> cls) {
        tap(view(main, tag), gv, pos);
        return Shop.follow(main, cls);
    }

    /** The account stored as chosen, as after a login on a phone that had chosen it. */
    public static void storeMeter(String meterUserNo, String meterAddId) {
        MainApplication.meterBean = Json.fromJson(MeterListBean.DataBean.class,
                "{meterUserNo:'" + meterUserNo + "',meterAddId:'" + meterAddId + "'}");
    }

    /**
     * Follows the SelectListAct that from has started for a result, taps the user's account in row
     * (10001: 0 is 3100000001, 1 is 3100000002) and hands the answer back to from.
     */
    public static void chooseMeter(Activity from, int row) {
        Intent pick = shadowOf(from).peekNextStartedActivityForResult().intent;
        SelectListAct select = Shop.follow(from, SelectListAct.class);
        ListView lv = select.findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() > row);
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.rll).performClick();
        shadowOf(from).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Taps data row i of a pull-to-refresh list. */
    public static void tapRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        lv.performItemClick(Shop.row(list, i), lv.getHeaderViewsCount() + i, i);
    }
}
