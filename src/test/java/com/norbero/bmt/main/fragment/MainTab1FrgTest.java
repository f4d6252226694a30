/*
 * Tests the home tab of MainAct with Bluetooth enabled and ServerRule supplying the banners,
 * popup, ticker notice and grid cells. setUp opens MainAct through Ui.main; most tests then click
 * a view and check the next started activity with Ui.assertStarted, logging in midway where an
 * entry is gated. Server content arrives later, so the banner and grid helpers wait until the
 * pager has its five pages or the grid its four cells. Gated taps start LoginAct for a result, and
 * feeding back Constant.RESULT_LOGIN makes the tab go on to the screen first asked for.
 */
package com.norbero.bmt.main.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.login.LoginAct;
import com.norbero.bmt.main.BLEAct;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.query.BoitQueryActivity;
import com.norbero.bmt.query.ModifyOrderActivity;
import com.norbero.bmt.query.OrderQueryActivity;
import com.norbero.bmt.query.SafeQueryActivity;
import com.norbero.bmt.tab1.Msg1Act;
import com.norbero.bmt.tab1.MsgAct;
import com.norbero.bmt.tab1.NewsAct;
import com.norbero.bmt.tab2.BillAct;
import com.norbero.bmt.tab3.PayGasAct;
import com.norbero.bmt.tab4.MeterListAct;
import com.norbero.bmt.tab5.WareListAct;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.type.NewsEm;
import com.norbero.bmt.widget.VScrollView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab of MainAct against the replacement server: banner, popup, ticker, grids, entries
 * and the title bar fading with the scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTab1FrgTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private MainAct main;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main = Ui.main();
    }

    /** Banners (server order A "100", B "300", C a goods class; pages C A B C A): each type's route. */
    @Test
    public void bannerTapsRouteByTypeAndLoginContinues() {
        // Page 1 is banner A, type "100"; logged out, it starts LoginAct for a result.
        banner(1).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        Ui.logIn();
        // Returning RESULT_LOGIN after logging in lets the tab continue to BLEAct.
        shadowOf(main).receiveResult(login.intent, Constant.RESULT_LOGIN, null);
        Ui.assertStarted(main, BLEAct.class);

        // Page 3 is banner C, a goods class, which opens WareListAct with the class code in the
        // "obj" extra.
        banner(3).performClick();
        Intent goods = Ui.assertStarted(main, WareListAct.class);
        assertEquals("101001001", goods.getStringExtra("obj"));

        // Page 2 is banner B, type "300", which switches MainAct to tab 5 instead of starting an
        // activity.
        banner(2).performClick();
        Ui.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainTab5Frg.TAB5).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainTab1Frg.TAB1).isHidden());
        assertTrue(main.findViewById(R.id.main_tab5).isSelected());
    }

    /** Logged out a grid tap asks for login and goes on after it; logged in each cell opens its screen. */
    @Test
    public void gridTapsOpenTheirScreens() {
        GridView gv = grid(R.id.rv);
        // Cell 0 is the pay-gas entry; logged out, it first starts LoginAct for a result.
        tap(gv, 0);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        Ui.logIn();
        shadowOf(main).receiveResult(login.intent, Constant.RESULT_LOGIN, null);
        Ui.assertStarted(main, PayGasAct.class);

        // Index 0 is null because cell 0 was checked above through the login path.
        Class<?>[] screens = {null, BLEAct.class, BillAct.class, ModifyOrderActivity.class};
        for (int i = 1; i < screens.length; i++) {
            tap(gv, i);
            Ui.assertStarted(main, screens[i]);
        }
        GridView gv2 = grid(R.id.rv2);
        Class<?>[] queries = {SafeQueryActivity.class, BoitQueryActivity.class, OrderQueryActivity.class};
        for (int i = 0; i < queries.length; i++) {
            tap(gv2, i);
            Ui.assertStarted(main, queries[i]);
        }
        // Cell 3 of the second grid switches to tab 3 instead of starting an activity.
        tap(gv2, 3);
        Ui.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainTab3Frg.TAB3).isVisible());
    }

    /** Meters (login-gated), the service phone, news and policy lists, the message centre, notices, the ticker. */
    @Test
    public void entriesOpenTheirScreens() {
        // The meters entry is login-gated; after logging in the same click opens MeterListAct.
        Ui.click(main, R.id.rl_manage);
        Ui.assertStarted(main, LoginAct.class);
        Ui.logIn();
        Ui.click(main, R.id.rl_manage);
        Ui.assertStarted(main, MeterListAct.class);

        Ui.click(main, R.id.rl_phone);
        // The phone entry starts a dial intent for the call_phone number rather than a screen of
        // the app.
        Intent dial = Ui.next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.call_phone), dial.getDataString());

        Ui.click(main, R.id.rl_new);
        assertEquals(NewsEm.xwdt, Ui.assertStarted(main, NewsAct.class).getSerializableExtra("obj"));
        Ui.click(main, R.id.rl_policy);
        assertEquals(NewsEm.zcfg, Ui.assertStarted(main, NewsAct.class).getSerializableExtra("obj"));
        Ui.click(main, R.id.img_msg);
        Ui.assertStarted(main, MsgAct.class);
        Ui.click(main, R.id.txt_more);
        Ui.assertStarted(main, Msg1Act.class);

        // The ticker shows the newest notice and opens its page.
        Ui.waitUntil(() -> "冬季用气安全提示".equals(Ui.text(main, R.id.txt_msg)));
        // Tapping the ticker opens WebAct with the notice's title and a URL ending in its detail
        // path.
        Ui.click(main, R.id.txt_msg);
        Intent web = Ui.assertStarted(main, WebAct.class);
        assertEquals("冬季用气安全提示", web.getStringExtra(Constant.TITLE));
        assertTrue(web.getStringExtra(Constant.URL).endsWith("/news/detail/N001"));
    }

    @Test
    public void popupShowsServersMessage() {
        // A one-element array lets the lambda record the dialog; the last shown AlertDialog titled
        // 系统提示 is kept.
        AlertDialog[] popup = new AlertDialog[1];
        Ui.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && "系统提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    popup[0] = (AlertDialog) d;
                }
            }
            return popup[0] != null;
        });
        assertEquals("尊敬的用户：本公司将于本周六 0:00-6:00 进行系统维护，期间网上缴费暂停使用，给您带来不便敬请谅解。",
                shadowOf(popup[0]).getMessage().toString());
        assertTrue(popup[0].isShowing());
    }

    /** Replies that reach the UI thread, or come at all, after the tab has left its activity do nothing. */
    @Test
    public void repliesAfterTheTabIsGoneAreDropped() throws InterruptedException {
        MainAct[] shown = new MainAct[1];
        // MainAct is shown inside repliesAfter, the tab is then dropped, and idling runs replies
        // already queued for the UI thread after the tab is gone.
        server.repliesAfter(() -> shown[0] = Ui.main());
        Ui.drop(shown[0], MainTab1Frg.TAB1);
        shadowOf(getMainLooper()).idle();
        // The second round drops the tab within the action itself and expects repliesAfter to
        // return an empty list.
        assertEquals(Collections.emptyList(), server.repliesAfter(() -> Ui.drop(Ui.main(), MainTab1Frg.TAB1)));
    }

    /** The title bar is transparent at the top and a quarter opaque 40 px down. */
    @Test
    public void titleFadesInWithTheScroll() {
        VScrollView sl = main.findViewById(R.id.sl);
        View title = main.findViewById(R.id.rl_title);
        // Scrolling has no effect until the scroll view has been laid out.
        Ui.waitUntil(() -> sl.getHeight() > 0);
        sl.scrollTo(0, 40);
        // At 40 px the background alpha is 63 of 255, about a quarter; back at 0 it is fully
        // transparent, with the colour unchanged.
        assertEquals(Color.argb(63, 255, 57, 83), ((ColorDrawable) title.getBackground()).getColor());
        sl.scrollTo(0, 0);
        assertEquals(Color.argb(0, 255, 57, 83), ((ColorDrawable) title.getBackground()).getColor());
    }

    /** The banner page at this index, turned to once the banners have come. */
    private View banner(int page) {
        ViewPager pager = main.findViewById(R.id.cycle_viewpager);
        // The three banners fill five pages, so a count of 5 shows they have come.
        Ui.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        pager.setCurrentItem(page, false);
        View[] found = new View[1];
        Ui.waitUntil(() -> {
            for (int c = 0; c < pager.getChildCount(); c++) {
                // Children may not be in page order, so the shown page is the child whose left
                // edge equals the scroll offset; the width check waits for layout, since before it
                // every left edge and scrollX is 0.
                if (pager.getWidth() > 0 && pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    found[0] = pager.getChildAt(c);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private GridView grid(int id) {
        GridView gv = main.findViewById(id);
        // Four children mean the grid's cells have come and been laid out.
        Ui.waitUntil(() -> gv.getChildCount() == 4);
        return gv;
    }

    private static void tap(GridView gv, int i) {
        // The child view, position and id are all given, as a real tap on cell i would.
        gv.performItemClick(gv.getChildAt(i), i, i);
    }
}
