/*
 * Tests MainAct's gas tab against ServerRule: the yearly summary and progress ring of the account
 * Gas.storeMeter sets up, a reply dropped once the tab is gone, choosing an account from
 * MeterListAct through the header, and the grid and title buttons. Ui.tab gives the tab's view,
 * which the tests read after waiting on the looper for server replies. Login-gated taps start
 * LoginAct, and feeding Constant.RESULT_LOGIN back makes the tab go on to the screen asked for.
 */
package com.norbero.bmt.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.login.LoginAct;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.tab2.BillAct;
import com.norbero.bmt.tab2.MeterReadAct;
import com.norbero.bmt.tab3.Gas;
import com.norbero.bmt.tab3.PayGasAct;
import com.norbero.bmt.tab4.MeterListAct;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.widget.RoundProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gas tab: this year's gas of the chosen account with its ring, choosing the account from the
 * header, and the grid and title buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTab2FrgTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void gasSummaryShowsServerSums() throws InterruptedException {
        Ui.logIn();
        Gas.storeMeter();
        View tab = Ui.tab(Ui.main(R.id.main_tab2), MainTab2Frg.TAB2);
        // 3100000001: 120 m³ before the app plus the paid 50 and 40 of this year; 50 the last.
        Ui.waitUntil(() -> Ui.text(tab, R.id.txt_gas3).equals("210.0m³"));
        // The same reply fills the amount, 128.50元, and the last paid 50 m³.
        assertEquals("128.50元", Ui.text(tab, R.id.txt_gas1));
        assertEquals("50.0m³", Ui.text(tab, R.id.txt_gas2));
        // txt repeats the total without its unit.
        assertEquals("210.0", Ui.text(tab, R.id.txt));
        // The ring climbs to 50 of 210 (24 %) on its own thread.
        RoundProgressBar rpb = tab.findViewById(R.id.rpb);
        // progress is read by reflection; 50 of 210 is 23.8 %, shown as 24.
        Ui.waitUntil(() -> (int) ReflectionHelpers.getField(rpb, "progress") >= 24);
        // After 300 ms the ring must still be at most 25, so it stopped near its target instead of
        // climbing on.
        Thread.sleep(300);
        assertTrue((int) ReflectionHelpers.getField(rpb, "progress") <= 25);
    }

    @Test
    public void gasReplyAfterTheTabIsGoneIsDropped() throws InterruptedException {
        Ui.logIn();
        Gas.storeMeter();
        // Dropping the tab inside repliesAfter must leave no reply for it to handle.
        assertEquals(Collections.emptyList(), server.repliesAfter(() -> Ui.drop(Ui.main(R.id.main_tab2), MainTab2Frg.TAB2)));
    }

    @Test
    public void accountChosenFromHeaderFillsHeaderAndSummary() {
        Ui.logIn();
        // Consent is stored before MainAct is built directly, so no privacy dialog covers the tab.
        LocalStorage.getInstance(RuntimeEnvironment.getApplication()).putString(Constant.PRIVACYPOLICY, "1");
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        Ui.click(main.get(), R.id.main_tab2);
        View tab = Ui.tab(main.get(), MainTab2Frg.TAB2);
        // With no account chosen yet, the header asks for one to be bound.
        assertEquals("请先绑定燃气用户", Ui.text(tab, R.id.txt_name));

        tab.findViewById(R.id.rlayout).performClick();
        MeterListAct meters = Ui.follow(main.get(), MeterListAct.class);
        ListView lv = meters.findViewById(R.id.lv);
        // The meter list's three accounts must have come before row 1 is chosen.
        Ui.waitUntil(() -> lv.getCount() == 3);
        Ui.row(lv, 1).findViewById(R.id.rll).performClick();
        Ui.click(meters, R.id.title_back);
        Ui.waitUntil(meters::isFinishing);
        // The header is read only after MainAct pauses and resumes, as it would on returning from
        // MeterListAct.
        main.pause().resume();

        // The chosen account's name, number and address are shown masked.
        assertEquals("*三", Ui.text(tab, R.id.txt_name));
        assertEquals("用户编号 310****002", Ui.text(tab, R.id.txt_no));
        assertEquals("西城区长安街10****楼201室", Ui.text(tab, R.id.txt_address));
        // Its summary has a total of 125.0 m³ and no amount data.
        Ui.waitUntil(() -> Ui.text(tab, R.id.txt_gas3).equals("125.0m³"));
        assertEquals("暂无数据", Ui.text(tab, R.id.txt_gas1));
    }

    @Test
    public void gridAndTitleButtonsOpenTheirScreens() {
        MainAct main = Ui.main(R.id.main_tab2);
        View tab = Ui.tab(main, MainTab2Frg.TAB2);
        // Logged out, the pay entry asks for a login first and opens once it is done.
        Gas.tap(tab, R.id.gv1, 0);
        Intent login = Ui.assertStarted(main, LoginAct.class);
        Ui.logIn();
        // Here the login Intent returned by Ui.assertStarted is passed back with RESULT_LOGIN.
        shadowOf(main).receiveResult(login, Constant.RESULT_LOGIN, null);
        Ui.assertStarted(main, PayGasAct.class);

        Gas.tap(tab, R.id.gv1, 1);
        Ui.assertStarted(main, BillAct.class);
        // Cell 1 and the left title image both open BillAct.
        tab.findViewById(R.id.title_left_img).performClick();
        Ui.assertStarted(main, BillAct.class);
        tab.findViewById(R.id.title_right_img).performClick();
        Intent read = Ui.assertStarted(main, MeterReadAct.class);
        // The reading screen shows the chosen account's number (twice, as written).
        Gas.storeMeter();
        MeterReadAct meterRead = Robolectric.buildActivity(MeterReadAct.class, read).setup().get();
        assertEquals("310****001", Ui.text(meterRead, R.id.txt1));
    }
}
