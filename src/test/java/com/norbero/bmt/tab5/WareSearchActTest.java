package com.norbero.bmt.tab5;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.GridView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab5Frg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching goods from the shop tab, and again from the result list, with the kept history.
 */
@RunWith(RobolectricTestRunner.class)
public class WareSearchActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void searchKeepsKeywordAndListsMatchingGoods() throws PackageManager.NameNotFoundException {
        MainAct main = Shop.shopTab();
        Ui.tab(main, MainTab5Frg.TAB5).findViewById(R.id.ly_search).performClick();
        WareSearchAct search = Ui.follow(main, WareSearchAct.class);
        Ui.setText(search, R.id.edt_title_search, "燃气灶");
        Ui.click(search, R.id.title_search);
        assertTrue(search.isFinishing());
        Intent found = Ui.next(search);
        assertEquals("燃气灶", found.getStringExtra("obj1"));
        ActivityController<WareListAct> list = Robolectric.buildActivity(WareListAct.class, found).setup();
        Ui.waitUntil(() -> Ui.rows(Ui.page(list.get(), 0)) == 15);
        for (String name : Ui.column(Ui.page(list.get(), 0), R.id.txt)) {
            assertTrue(name, name.contains("燃气灶"));
        }

        // Searching again from the list: the history holds the first keyword, the new one goes
        // first, and the list (single task) takes the new search.
        Ui.click(list.get(), R.id.ly_search);
        WareSearchAct again = Ui.follow(list.get(), WareSearchAct.class);
        GridView history = again.findViewById(R.id.gv);
        assertEquals("燃气灶", Ui.text(history.getAdapter().getView(0, null, history), R.id.txt));
        Ui.setText(again, R.id.edt_title_search, "报警器");
        Ui.click(again, R.id.title_search);
        assertEquals(Arrays.asList("报警器", "燃气灶"),
                ObjectTools.getObject(LocalStorage.getInstance(again).getString("wareKey", "")));
        ActivityInfo info = again.getPackageManager().getActivityInfo(new ComponentName(again, WareListAct.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        list.newIntent(Ui.next(again));
        Ui.waitUntil(() -> Ui.rows(Ui.page(list.get(), 0)) == 2);
        assertEquals(Arrays.asList("家用燃气报警器", "自动切断燃气报警器"), Ui.column(Ui.page(list.get(), 0), R.id.txt));
    }
}
