/*
 * Walks the shop order lists reached from the mine tab against seeded orders. Each list entry
 * opens OrderListAct on its own tab, whose pages are PullToRefreshListViews read through Ui.page,
 * Ui.rows and Mine.line. The tests check which orders land on which tab, which buttons each line
 * shows for its state and what they start, and that confirming receipt moves an order on in the
 * list and on the server. Two timing cases are covered too: a review result reloading the list
 * once, and a reply arriving after the user has switched tabs. A @Before logs in for every test.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.bean.OrderInfo;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tab5.EvaluateAct;
import com.norbero.bmt.tab5.PayOrderAct;
import com.norbero.bmt.tab5.WareInfoAct;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop orders from the mine tab (seeded: S...001 unpaid, 002 paid, 003 shipped, 004 received
 * with two lines, 005 done): the four lists, confirming receipt in the list and in the detail, the
 * detail, and where a line's buttons lead.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        Ui.logIn();
    }

    @Test
    public void ordersListedByStateAndReceiptConfirmed() {
        // expected.get(i) lists, in order, the codes that tab i shows; an order can sit on two
        // tabs, as S...003 does on tabs 2 and 3.
        int[] entries = {R.id.txt_all, R.id.txt_order1, R.id.txt_order2, R.id.txt_order3};
        String s1 = "S20261201001", s2 = "S20261120002", s3 = "S20261110003", s4 = "S20261025004";
        List<List<String>> expected = Arrays.asList(Arrays.asList(s1, s2, s3, s4, "S20260920005"),
                Arrays.asList(s1), Arrays.asList(s2, s3), Arrays.asList(s3, s4));
        for (int i = 0; i < entries.length; i++) {
            OrderListAct orders = Mine.open(entries[i], OrderListAct.class);
            // Copies of i and the size for the lambda, which needs effectively final values.
            int tab = i, size = expected.get(i).size();
            Ui.waitUntil(() -> Ui.rows(Ui.page(orders, tab)) == size);
            PullToRefreshListView page = Ui.page(orders, i);
            List<String> shown = new ArrayList<>();
            // Each row's text carries a label before the code, which is stripped so bare codes are
            // compared.
            for (String text : Ui.column(page, R.id.txt)) {
                shown.add(text.replace("订单号：", ""));
            }
            assertEquals(expected.get(i), shown);
            if (i == 0) {
                // Fewer than 15 rows: the first page was the last.
                Ui.pullUp(page);
                Ui.waitForToast(orders.getString(R.string.toast_load_all));
            }
            // On tab 2 the paid order has no receipt button and the shipped one does; tab 3 is
            // opened after this and still lists S...003, so receipt moves it there rather than
            // out.
            if (i == 2) {
                assertEquals(View.GONE, Mine.line(page, 0).findViewById(R.id.txt7).getVisibility());
                Mine.line(page, 1).findViewById(R.id.txt7).performClick();
                Ui.confirm();
                // Received, S...003 waits for its review now.
                Ui.waitUntil(() -> Ui.rows(page) == 1);
            }
        }
    }

    @Test
    public void detailShownAndReceiptConfirmedThere() {
        OrderListAct orders = Mine.open(R.id.txt_order2, OrderListAct.class);
        Ui.waitUntil(() -> Ui.rows(Ui.page(orders, 2)) == 2);
        PullToRefreshListView page = Ui.page(orders, 2);
        // Tapping the shipped order's goods line opens its detail.
        Mine.line(page, 1).performClick();
        OrderInfoAct info = Ui.follow(orders, OrderInfoAct.class);
        // The goods lines use the ids of the order's fields too: those are read below ly3's parent.
        View fields = (View) info.findViewById(R.id.ly3).getParent();
        // The wait is on the order code, since the detail fills only after its own request
        // answers.
        Ui.waitUntil(() -> Ui.text(fields, R.id.txt).equals("S20261110003"));
        assertEquals("微信支付", Ui.text(fields, R.id.txt2));
        assertEquals("¥118.00", Ui.text(fields, R.id.txt4));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly3).getVisibility());
        assertEquals("SF1234567890", Ui.text(fields, R.id.txt7));
        assertEquals("138****0001", Ui.text(info, R.id.txt_place1));
        ListView lv = info.findViewById(R.id.lv);
        assertEquals("不锈钢波纹燃气软管1.5米", Ui.text(Ui.row(lv, 0), R.id.txt));

        // Confirming receipt in the detail hides the button, shows txt6 in its place, and the
        // server's status becomes 35.
        Ui.row(lv, 0).findViewById(R.id.txt7).performClick();
        Ui.confirm();
        Ui.waitUntil(() -> Ui.row(lv, 0).findViewById(R.id.txt7).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, Ui.row(lv, 0).findViewById(R.id.txt6).getVisibility());
        assertEquals("35", order("S20261110003").getStatus());
    }

    @Test
    public void lineThumbnailKeepsItsColours() {
        OrderListAct orders = Mine.open(R.id.txt_order1, OrderListAct.class);
        Ui.waitUntil(() -> Ui.rows(Ui.page(orders, 1)) == 1);
        ImageView img = Mine.line(Ui.page(orders, 1), 0).findViewById(R.id.img);
        // The thumbnail loads asynchronously; ARGB_8888 is the config that keeps full colour and
        // alpha.
        Ui.waitUntil(() -> img.getDrawable() instanceof BitmapDrawable);
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) img.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void lineButtonsOpenPayGoodsAndReviewAndReviewReloadsOnce() throws Exception {
        // The controller is kept so the activity can be paused and resumed around the review
        // result.
        ActivityController<OrderListAct> controller = Mine.start(R.id.txt_all, OrderListAct.class);
        OrderListAct orders = controller.get();
        Ui.waitUntil(() -> Ui.rows(Ui.page(orders, 0)) == 5);
        PullToRefreshListView page = Ui.page(orders, 0);

        // The unpaid line hides txt5, and txt4 starts PayOrderAct with the goods, the order and
        // the delivery address as serializable extras, the image URL made absolute on the test
        // server.
        View unpaid = Mine.line(page, 0);
        assertEquals(View.GONE, unpaid.findViewById(R.id.txt5).getVisibility());
        unpaid.findViewById(R.id.txt4).performClick();
        Intent pay = Ui.assertStarted(orders, PayOrderAct.class);
        WareGoodBean.DataBean ware = (WareGoodBean.DataBean) pay.getSerializableExtra("obj");
        assertEquals(server.server.baseUrl() + "/bmt/img/goods_100003.png", ware.getShowImg());
        assertEquals("钢化玻璃燃气灶", ware.getName());
        assertEquals("S20261201001", ((OrderInfo.DataBean) pay.getSerializableExtra("obj1")).getOrderCode());
        assertEquals("东城区和平路18号3单元502室", ((PlaceBean.DataBean) pay.getSerializableExtra("place")).getAddress());

        // The paid line hides txt6, and txt5 opens the goods page with the goods id as a string
        // extra.
        View paid = Mine.line(page, 1);
        assertEquals(View.GONE, paid.findViewById(R.id.txt6).getVisibility());
        paid.findViewById(R.id.txt5).performClick();
        Intent goods = Ui.assertStarted(orders, WareInfoAct.class);
        assertEquals("100021", goods.getStringExtra("obj"));

        // Row 3 is the received order: txt6 starts EvaluateAct for result with request code 2 and
        // the line's id.
        Mine.line(page, 3).findViewById(R.id.txt6).performClick();
        ShadowActivity.IntentForResult review = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(EvaluateAct.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(2, review.requestCode);
        assertEquals("L004", review.intent.getStringExtra("obj"));

        // Back from a written review: the list loads once, not twice.
        String all = "/bmt/mobile/shop/order/query/all/list";
        // The request count before the result is the baseline for exactly one reload.
        int before = server.server.requests(all);
        // Pause, result, resume is the order Android delivers a result in, so both the result
        // handler and onResume run, and together they may load only once.
        controller.pause();
        shadowOf(orders).receiveResult(review.intent, 2, new Intent());
        controller.resume();
        Ui.waitUntil(() -> Ui.rows(page) >= 5);
        // The sleep and the looper idle let a possible second load arrive and be drawn before rows
        // and requests are counted.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, Ui.rows(page));
        assertEquals(before + 1, server.server.requests(all));
    }

    @Test
    public void replyInFlightStaysOnItsTabWhenTheUserSwitches() throws InterruptedException {
        OrderListAct orders = Mine.open(R.id.txt_all, OrderListAct.class);
        Ui.waitUntil(() -> Ui.rows(Ui.page(orders, 0)) == 5);
        PullToRefreshListView all = Ui.page(orders, 0);
        // Pulled down, and on to 待付款 before the reply.
        server.repliesAfter(() -> {
            orders.onPullDownToRefresh(all);
            ((ViewPager) orders.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        });
        // The reply has to fill the all tab, which keeps five rows, while tab 1 keeps its single
        // unpaid order.
        Ui.waitUntil(() -> Ui.rows(all) == 5 && Ui.rows(Ui.page(orders, 1)) >= 1);
        assertEquals(1, Ui.rows(Ui.page(orders, 1)));
    }

    /**
     * Reads an order's current state from the server through the app's own detail request.
     */
    private static OrderInfo.DataBean order(String code) {
        return ((OrderInfo) Mine.fetch(cb -> Tab4HttpManager.orderInfo(null, code, OrderInfo.class, cb))).getData();
    }
}
