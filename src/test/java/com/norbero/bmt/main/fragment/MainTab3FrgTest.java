package com.norbero.bmt.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.login.LoginAct;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.query.BuyGasHistoryActivity;
import com.norbero.bmt.tab1.NewsAct;
import com.norbero.bmt.tab2.BillAct;
import com.norbero.bmt.tab3.Gas;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.type.NewsEm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services tab (the other entries are followed in the query, bill and pay tests): history
 * with an account stored, gv4 and gv5 the news lists, and a login asked for by a tap reopens
 * only gv1's pay and bill screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTab3FrgTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void storedAccountGoesStraightToHistoryAndNewsCellsOpenNews() {
        Ui.logIn();
        Gas.storeMeter();
        MainAct main = Ui.main(R.id.main_tab3);
        View tab = Ui.tab(main, MainTab3Frg.TAB3);
        Gas.tap(tab, R.id.gv1, 2);
        Ui.assertStarted(main, BuyGasHistoryActivity.class);
        assertNews(main, tab, R.id.gv4, 1, NewsEm.fwcn);
        assertNews(main, tab, R.id.gv5, 4, NewsEm.aqfw);
    }

    @Test
    public void loginAskedByTapReopensOnlyGv1Screens() {
        MainAct main = Ui.main(R.id.main_tab3);
        View tab = Ui.tab(main, MainTab3Frg.TAB3);
        Gas.tap(tab, R.id.gv1, 1);
        logInFrom(main);
        Ui.assertStarted(main, BillAct.class);

        MainApplication.loginBean = null;
        Gas.tap(tab, R.id.gv3, 0);
        logInFrom(main);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Follows the LoginAct the tap asked for and answers it as a login does. */
    private static void logInFrom(Activity main) {
        Intent login = Ui.assertStarted(main, LoginAct.class);
        Ui.logIn();
        shadowOf(main).receiveResult(login, Constant.RESULT_LOGIN, null);
    }

    private static void assertNews(Activity main, View tab, int gv, int pos, NewsEm em) {
        GridView grid = tab.findViewById(gv);
        grid.getAdapter().getView(pos, null, grid).performClick();
        Intent news = Ui.assertStarted(main, NewsAct.class);
        assertEquals(em, news.getSerializableExtra("obj"));
    }
}
