package com.norbero.bmt.tab2;

import android.content.Intent;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.tab3.Gas;
import com.norbero.bmt.tab4.AddUserAct;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gas bills from the services tab: all of the user's bills page by 15; choosing an account, or
 * adding one in the chooser, shows that account's bills.
 */
@RunWith(RobolectricTestRunner.class)
public class BillActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void billsPageOnPullUp() {
        BillAct bill = Gas.open(R.id.gv1, 1, BillAct.class);
        PullToRefreshListView lv = bill.findViewById(R.id.lv);
        // No account chosen: the user's 16 paid orders of all accounts, newest first.
        Ui.waitUntil(() -> Ui.rows(lv) == 15);
        assertEquals("订单号：G202600000902", Ui.text(Ui.row(lv, 0), R.id.tv_bill_code));
        assertEquals("78.30元", Ui.text(Ui.row(lv, 0), R.id.tv_bill_cash));
        Ui.pullUp(lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 16);
        assertEquals("订单号：G202500000916", Ui.text(Ui.row(lv, 15), R.id.tv_bill_code));
        Ui.pullUp(lv);
        Ui.waitForToast("已全部加载");
        assertEquals(2, server.server.requests("/bmt/mobile/order/list"));
    }

    /** A pull down empties the list at once: laid out before the reply comes, it shows no old bill. */
    @Test
    public void pullDownShowsNoOldBillUntilTheReply() throws InterruptedException {
        PullToRefreshListView lv = Gas.open(R.id.gv1, 1, BillAct.class).findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 15);
        Ui.pullDownDropsOldRows(server, lv, "订单号：G202600000902");
    }

    @Test
    public void chosenOrAddedAccountShowsItsBills() {
        BillAct bill = Gas.open(R.id.gv1, 1, BillAct.class);
        PullToRefreshListView lv = bill.findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 15);
        bill.findViewById(R.id.rlayout).performClick();
        Gas.chooseMeter(bill, 1);
        Ui.waitUntil(() -> Ui.rows(lv) == 3);
        assertEquals(Arrays.asList("订单号：G202600000902", "订单号：G202600000901", "订单号：G202600000903"),
                Ui.column(lv, R.id.tv_bill_code));

        // 新增户号 in the chooser: the account bound there comes straight back.
        bill.findViewById(R.id.rlayout).performClick();
        Intent pick = shadowOf(bill).peekNextStartedActivityForResult().intent;
        SelectListAct select = Ui.follow(bill, SelectListAct.class);
        select.findViewById(R.id.title_right).performClick();
        Intent addIntent = shadowOf(select).peekNextStartedActivityForResult().intent;
        AddUserAct add = Ui.follow(select, AddUserAct.class);
        Ui.setText(add, R.id.edt_no, "3100000004");
        Ui.setText(add, R.id.edt_mc, "王五");
        Ui.click(add, R.id.enter);
        Ui.confirm();
        Ui.waitUntil(add::isFinishing);
        shadowOf(select).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(select.isFinishing());
        shadowOf(bill).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Ui.waitForToast("暂无缴费记录");
        assertEquals(0, Ui.rows(lv));
        assertEquals("*五", Ui.text(bill, R.id.txt_name));
    }
}
