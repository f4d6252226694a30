package com.norbero.bmt.tab3;

import android.app.Activity;
import android.content.Intent;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * The gas and services tabs the way the user reaches them: MainAct, a tab, a grid entry; choosing
 * a gas account in SelectListAct; and a list row tap.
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
}
