package com.norbero.bmt.tab4;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.bean.OrderInfo;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tab5.EvaluateAct;
import com.norbero.bmt.tab5.PayOrderAct;
import com.norbero.bmt.tab5.Shop;
import com.norbero.bmt.tab5.WareInfoAct;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bmtserver.BmtServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop orders from the mine tab (seeded: S...001 unpaid, 002 paid, 003 shipped, 004 received
 * with two lines, 005 done): the four lists, confirming receipt in the list and in the detail, the
 * detail, and where a line's buttons lead.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActTest {
    private static final String ALL = "/bmt/mobile/shop/order/query/all/list";

    private BmtServer server;

    @Before
    public void setUp() throws IOException {
        server = BmtServer.startInProcess();
        Ui.logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ordersListedByStateAndReceiptConfirmed() {
        MainAct main = Mine.mineTab();
        int[] entries = {R.id.txt_all, R.id.txt_order1, R.id.txt_order2, R.id.txt_order3};
        List<List<String>> expected = Arrays.asList(
                codes("S20261201001", "S20261120002", "S20261110003", "S20261025004", "S20260920005"),
                codes("S20261201001"), codes("S20261120002", "S20261110003"), codes("S20261025004"));
        OrderListAct waiting = null;
        for (int i = 0; i < entries.length; i++) {
            OrderListAct orders = Mine.open(main, entries[i], OrderListAct.class);
            int page = i;
            Ui.waitUntil(() -> Shop.rows(shown(orders)) == expected.get(page).size());
            assertEquals(expected.get(i), Shop.column(shown(orders), R.id.txt));
            waiting = orders;
        }

        View shipped = line(shown(waiting), 1);
        assertEquals(View.GONE, line(shown(waiting), 0).findViewById(R.id.txt7).getVisibility());
        shipped.findViewById(R.id.txt7).performClick();
        Mine.confirm();
        OrderListAct list = waiting;
        Ui.waitUntil(() -> Shop.rows(shown(list)) == 1);
        assertEquals("35", order("S20261110003").getStatus());
    }

    @Test
    public void detailShownAndReceiptConfirmedThere() {
        OrderListAct orders = Mine.open(Mine.mineTab(), R.id.txt_order2, OrderListAct.class);
        Ui.waitUntil(() -> Shop.rows(shown(orders)) == 2);
        line(shown(orders), 1).performClick();
        OrderInfoAct info = Shop.follow(orders, OrderInfoAct.class);
        Ui.waitUntil(() -> Ui.text(info, R.id.txt).equals("S20261110003"));
        assertEquals("2026-11-10 15:20:00", Ui.text(info, R.id.txt1));
        assertEquals("微信支付", Ui.text(info, R.id.txt2));
        assertEquals("¥118.00", Ui.text(info, R.id.txt4));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly3).getVisibility());
        assertEquals("SF1234567890", Ui.text(info, R.id.txt7));
        assertEquals("138****0001", Ui.text(info, R.id.txt_place1));
        ListView lv = info.findViewById(R.id.lv);
        assertEquals("不锈钢波纹燃气软管1.5米", Ui.text(Mine.row(lv, 0), R.id.txt));

        Mine.row(lv, 0).findViewById(R.id.txt7).performClick();
        Mine.confirm();
        Ui.waitUntil(() -> Mine.row(lv, 0).findViewById(R.id.txt7).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, Mine.row(lv, 0).findViewById(R.id.txt6).getVisibility());
        assertEquals("35", order("S20261110003").getStatus());
    }

    @Test
    public void lineButtonsOpenPayGoodsAndReviewAndReviewReloadsOnce() throws Exception {
        ActivityController<OrderListAct> controller = Mine.start(R.id.txt_all, OrderListAct.class);
        OrderListAct orders = controller.get();
        Ui.waitUntil(() -> Shop.rows(shown(orders)) == 5);
        PullToRefreshListView page = shown(orders);

        View unpaid = line(page, 0);
        assertEquals(View.GONE, unpaid.findViewById(R.id.txt5).getVisibility());
        unpaid.findViewById(R.id.txt4).performClick();
        Intent pay = Ui.next(orders);
        assertEquals(PayOrderAct.class.getName(), pay.getComponent().getClassName());
        WareGoodBean.DataBean ware = (WareGoodBean.DataBean) pay.getSerializableExtra("obj");
        assertEquals(server.baseUrl() + "/bmt/img/goods_100003.png", ware.getShowImg());
        assertEquals("钢化玻璃燃气灶", ware.getName());
        assertEquals(1, ware.getBuyCount());
        assertEquals("S20261201001", ((OrderInfo.DataBean) pay.getSerializableExtra("obj1")).getOrderCode());
        assertEquals("东城区和平路18号3单元502室", ((PlaceBean.DataBean) pay.getSerializableExtra("place")).getAddress());

        View paid = line(page, 1);
        assertEquals(View.GONE, paid.findViewById(R.id.txt4).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.txt6).getVisibility());
        paid.findViewById(R.id.txt5).performClick();
        Intent goods = Ui.next(orders);
        assertEquals(WareInfoAct.class.getName(), goods.getComponent().getClassName());
        assertEquals("100021", goods.getStringExtra("obj"));

        line(page, 3).findViewById(R.id.txt6).performClick();
        ShadowActivity.IntentForResult review = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(EvaluateAct.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(2, review.requestCode);
        assertEquals("L004", review.intent.getStringExtra("obj"));

        // Back from a review: the list loads once, not twice.
        int before = server.requests(ALL);
        controller.pause();
        shadowOf(orders).receiveResult(review.intent, 2, new Intent());
        controller.resume();
        Ui.waitUntil(() -> Shop.rows(page) == 5);
        Thread.sleep(500);
        Ui.waitUntil(() -> true);
        assertEquals(5, Shop.rows(page));
        assertEquals(before + 1, server.requests(ALL));
    }

    /** The list of the page the order screen shows. */
    private static PullToRefreshListView shown(OrderListAct act) {
        ViewPager pager = act.findViewById(R.id.id_stickynavlayout_viewpager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return (PullToRefreshListView) pager.getChildAt(c);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static List<String> codes(String... codes) {
        List<String> out = new ArrayList<>();
        for (String c : codes) {
            out.add("订单号：" + c);
        }
        return out;
    }

    /** The first goods line of order row i. */
    private static View line(PullToRefreshListView page, int i) {
        return ((ViewGroup) Shop.row(page, i).findViewById(R.id.ly)).getChildAt(0);
    }

    private static OrderInfo.DataBean order(String code) {
        return ((OrderInfo) Mine.fetch(cb -> Tab4HttpManager.orderInfo(null, code, OrderInfo.class, cb))).getData();
    }
}
