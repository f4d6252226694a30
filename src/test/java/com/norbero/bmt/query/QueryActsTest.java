package com.norbero.bmt.query;

import android.app.Activity;
import android.content.Intent;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.main.fragment.MainTab3Frg;
import com.norbero.bmt.tab3.Gas;
import com.norbero.bmt.tab3.PayModifyAct;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services tab's queries with no account stored: each asks for the account, lists its seeded
 * records, and a row opens the record's page (or the fee payment).
 */
@RunWith(RobolectricTestRunner.class)
public class QueryActsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void safetyInspectionsOfChosenAccount() {
        PullToRefreshListView lv = listOf(Gas.open(R.id.gv3, 0, SafeQueryActivity.class), 2);
        assertEquals(Arrays.asList("已安检", "已安检"), Ui.column(lv, R.id.tv_safe_state));
        assertEquals("安检时间：2026-04-12 10:00:00", Ui.text(Ui.row(lv, 0), R.id.tv_safe_time));
        assertPage(lv, 1, "安检查询", "security/S002");
    }

    @Test
    public void valveOpeningsOfChosenAccountAndPullUp() {
        PullToRefreshListView lv = listOf(Gas.open(R.id.gv3, 1, BoitQueryActivity.class), 1);
        assertEquals("开栓人：赵师傅", Ui.text(Ui.row(lv, 0), R.id.tv_boit_ren));
        // One short page is all there is: pulling up asks nothing more.
        Ui.pullUp(lv);
        Ui.waitForToast("已全部加载");
        assertEquals(1, server.server.requests("/bmt/mobile/plat/cctrq/turnon/recode/list"));
        assertPage(lv, 0, "开栓检查", "turnon/V001");
    }

    /** A pull down empties the list at once: laid out before the reply comes, it shows no old row. */
    @Test
    public void pullDownShowsNoOldRowUntilTheReply() throws InterruptedException {
        PullToRefreshListView lv = listOf(Gas.open(R.id.gv3, 1, BoitQueryActivity.class), 1);
        Ui.pullDownDropsOldRows(server, lv, "开栓人：赵师傅");
    }

    @Test
    public void workOrdersOfChosenAccount() {
        PullToRefreshListView lv = listOf(Gas.open(R.id.gv3, 2, OrderQueryActivity.class), 3);
        assertEquals(Arrays.asList("燃气泄漏报修", "燃气表移位", "更换燃气软管"), Ui.column(lv, R.id.tv_order_des));
        assertPage(lv, 2, "工单查询", "work/W002");
    }

    /** 3100000003 has 16 records of each kind: a pull up brings the 16th, not the first page again. */
    @Test
    public void queriesOfChosenAccountPageOnPullUp() {
        List<Class<? extends Activity>> screens = Arrays.asList(SafeQueryActivity.class, BoitQueryActivity.class, OrderQueryActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            Activity act = Gas.open(R.id.gv3, i, screens.get(i));
            Gas.chooseMeter(act, 2);
            PullToRefreshListView lv = act.findViewById(R.id.lv);
            Ui.waitUntil(() -> Ui.rows(lv) == 15);
            Ui.pullUp(lv);
            Ui.waitUntil(() -> Ui.rows(lv) > 15);
            assertEquals(16, Ui.rows(lv));
        }
    }

    @Test
    public void buyGasHistoryOfAccountChosenFromTabPages() {
        MainAct main = Ui.main(R.id.main_tab3);
        Gas.tap(Ui.tab(main, MainTab3Frg.TAB3), R.id.gv1, 2);
        Gas.chooseMeter(main, 0);
        BuyGasHistoryActivity history = Ui.follow(main, BuyGasHistoryActivity.class);
        // The account chosen on the tab is used: the screen does not ask again.
        assertNull(shadowOf(history).getNextStartedActivity());
        PullToRefreshListView lv = history.findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 15);
        assertEquals("购气量：50m³", Ui.text(Ui.row(lv, 0), R.id.tv_buy_gas_title));
        assertEquals("手机购气", Ui.text(Ui.row(lv, 0), R.id.tv_buy_gas_type));
        Ui.pullUp(lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 17);
        Ui.pullUp(lv);
        Ui.waitForToast("已全部加载");
    }

    @Test
    public void payableWorkOrdersOpenFeePayment() {
        Activity orders = Gas.open(R.id.gv1, 3, ModifyOrderActivity.class);
        PullToRefreshListView lv = listOf(orders, 2);
        assertEquals(Arrays.asList("待缴费", "已缴费"), Ui.column(lv, R.id.tv_modify_status));
        assertEquals("80.00元", Ui.text(Ui.row(lv, 0), R.id.tv_modify_fee));
        Gas.tapRow(lv, 0);
        Intent pay = Ui.assertStarted(orders, PayModifyAct.class);
        assertEquals("W001", pay.getStringExtra("orderCode"));
        assertEquals("35", pay.getStringExtra("type"));
    }

    /** Chooses the first account (3100000001) and waits for its rows. */
    private static PullToRefreshListView listOf(Activity act, int rows) {
        Gas.chooseMeter(act, 0);
        PullToRefreshListView lv = act.findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == rows);
        assertTrue(Ui.text(act, R.id.txt_no).endsWith("001"));
        return lv;
    }

    /** Row i opens WebAct with this title on the record's page. */
    private static void assertPage(PullToRefreshListView lv, int i, String title, String page) {
        Gas.tapRow(lv, i);
        Intent web = Ui.assertStarted((Activity) lv.getContext(), WebAct.class);
        assertEquals(title, web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/bmt/mobile/plat/cctrq/page/" + page));
    }
}
