/*
 * Drives the shop tab the way a user does. Shop.shopTab opens MainAct on that tab. The category
 * list and the child grid are then read, a category tap refills the grid, and a child opens
 * WareListAct with its goods. A second test drops the tab and checks what repliesAfter collects
 * around that drop.
 */
package com.norbero.bmt.main.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.tab5.Shop;
import com.norbero.bmt.tab5.WareListAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The shop tab: the seeded categories, a category tap, and a child that opens its goods.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTab5FrgTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void categoryTapShowsItsChildrenAndChildOpensItsGoods() {
        MainAct main = Shop.shopTab();
        View tab = Ui.tab(main, MainTab5Frg.TAB5);
        ListView lv = tab.findViewById(R.id.lv);
        GridView gv = tab.findViewById(R.id.gv);
        // Three seeded categories. Before any tap the header names 厨房电器 and the grid holds its
        // children; cell 1 is read through the adapter, not as a laid-out child.
        assertEquals(3, lv.getCount());
        assertEquals("厨房电器", Ui.text(tab, R.id.txt));
        assertEquals("油烟机", Ui.text(gv.getAdapter().getView(1, null, gv), R.id.txt_item));

        lv.getChildAt(1).performClick();
        // The children arrive after the tap, so the grid is polled until it holds the two under
        // 安全用品 before the header is compared.
        Ui.waitUntil(() -> gv.getChildCount() == 2);
        assertEquals("安全用品", Ui.text(tab, R.id.txt));
        assertEquals("燃气报警器", Ui.text(gv.getChildAt(0), R.id.txt_item));

        // The list screen for child 0 gets that child's code, 102001001, as its obj extra.
        WareListAct list = Shop.goodsOfChild(main, 0);
        assertEquals("102001001", list.getIntent().getStringExtra("obj"));
        // The goods load after WareListAct starts, so page 0 is polled for its two rows before the
        // names are read.
        Ui.waitUntil(() -> Ui.rows(Ui.page(list, 0)) == 2);
        assertEquals(Arrays.asList("家用燃气报警器", "自动切断燃气报警器"), Ui.column(Ui.page(list, 0), R.id.txt));
    }

    @Test
    public void categoriesComingAfterTheTabIsGoneCrashNothing() throws InterruptedException {
        // The check passes only if repliesAfter, run around dropping the tab from a fresh MainAct,
        // returns an empty list.
        assertEquals(Collections.emptyList(), server.repliesAfter(() -> Ui.drop(Ui.main(), MainTab5Frg.TAB5)));
    }
}
