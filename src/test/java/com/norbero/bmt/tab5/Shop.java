package com.norbero.bmt.tab5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab5Frg;

/**
 * The shop's screens the way the user reaches them: MainAct, the shop tab, a category's child,
 * the sort tabs.
 */
public final class Shop {
    private Shop() {
    }

    /** MainAct on its shop tab once the categories have come. */
    public static MainAct shopTab() {
        MainAct main = Ui.main(R.id.main_tab5);
        final View tab = Ui.tab(main, MainTab5Frg.TAB5);
        Ui.waitUntil(() -> ((ListView) tab.findViewById(R.id.lv)).getChildCount() > 0);
        return main;
    }

    /** Taps the child in the grid of the category shown and opens the goods list it starts. */
    public static WareListAct goodsOfChild(MainAct main, int child) {
        GridView gv = Ui.tab(main, MainTab5Frg.TAB5).findViewById(R.id.gv);
        gv.performItemClick(gv.getChildAt(child), child, child);
        return Ui.follow(main, WareListAct.class);
    }

    /** The tab strip's tab i. */
    public static View sortTab(Activity act, int i) {
        return ((ViewGroup) ((ViewGroup) act.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(0)).getChildAt(i);
    }
}
