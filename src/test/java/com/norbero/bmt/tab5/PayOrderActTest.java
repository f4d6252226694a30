package com.norbero.bmt.tab5;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.login.LoginAct;
import com.norbero.bmt.tab4.Mine;
import com.norbero.bmt.tab4.OrderListAct;
import com.norbero.bmt.tab4.PlaceSelectAct;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nutz.json.Json;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying: from the goods detail through login and the address choice to an order that stays
 * unpaid (the Alipay stand-in answers unpaid, WeChat is not installed); and paying an unpaid order
 * again from the order list.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void buyingCreatesUnpaidOrderAtChosenAddress() throws IOException {
        WareInfoAct info = WareInfoActTest.openAlarm();
        Ui.click(info, R.id.pay);
        Intent login = Ui.assertStarted(info, LoginAct.class);
        Ui.logIn();
        shadowOf(info).receiveResult(login, 1, null);
        PayOrderAct pay = Ui.follow(info, PayOrderAct.class);
        assertEquals("家用燃气报警器", Ui.text(pay, R.id.txt));
        assertEquals("实付款¥199.00", Ui.text(pay, R.id.textView3));

        Ui.click(pay, R.id.enter);
        Ui.waitForToast(pay.getString(R.string.toast_place));

        Ui.click(pay, R.id.ly_place);
        Intent choose = Ui.next(pay);
        PlaceSelectAct select = Robolectric.buildActivity(PlaceSelectAct.class, choose).setup().get();
        ListView places = select.findViewById(R.id.lv);
        Ui.waitUntil(() -> places.getCount() == 2);
        Ui.row(places, 1).findViewById(R.id.rll).performClick();
        shadowOf(pay).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("西城区长安街100号1号楼201室", Ui.text(pay, R.id.txt_place2));

        Ui.click(pay, R.id.enter);
        Ui.waitForToast("支付失败");
        List<Map<String, Object>> all = orders("all");
        Map<String, Object> order = all.get(0);
        assertEquals(6, all.size());
        assertEquals("10", order.get("status"));
        assertEquals("西城区长安街100号1号楼201室", order.get("address"));
        assertEquals("100021", ((Map<?, ?>) ((List<?>) order.get("list")).get(0)).get("code"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void unpaidOrderFromOrderListPaysWithoutNewOrder() throws IOException {
        Ui.logIn();
        OrderListAct orders = Mine.open(R.id.txt_order1, OrderListAct.class);
        PullToRefreshListView unpaid = Ui.page(orders, 1);
        Ui.waitUntil(() -> Ui.rows(unpaid) == 1);
        View line = Mine.line(unpaid, 0);
        line.findViewById(R.id.txt4).performClick();
        PayOrderAct pay = Ui.follow(orders, PayOrderAct.class);
        assertEquals("东城区和平路18号3单元502室", Ui.text(pay, R.id.txt_place2));

        Ui.click(pay, R.id.ly_wx);
        Ui.click(pay, R.id.enter);
        Ui.waitForToast(pay.getString(R.string.toast_install_wx));
        assertEquals(1, server.server.requests("/bmt/mobile/shop/order/app/wxpay"));
        assertEquals(0, server.server.requests("/bmt/mobile/shop/order/insert"));
        assertEquals("S20261201001", orders("wait/pay").get(0).get("orderCode"));
    }

    @Test
    public void totalIsPriceTimesChosenCount() {
        Ui.logIn();
        WareInfoAct info = WareInfoActTest.openAlarm();
        Ui.click(info, R.id.txt_add);
        Ui.click(info, R.id.txt_add);
        Ui.click(info, R.id.pay);
        assertEquals("实付款¥597.00", Ui.text(Ui.follow(info, PayOrderAct.class), R.id.textView3));
    }

    /** The seeded user's orders in one of the server's order lists, newest first. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orders(String list) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.server.baseUrl()
                + "/bmt/mobile/shop/order/query/" + list + "/list").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("jsonStr=" + URLEncoder.encode("{userCode:'10001',pageNo:'1',pageSize:'15'}", "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return (List<Map<String, Object>>) ((Map<String, Object>) Json.fromJson(s.useDelimiter("\\A").next())).get("data");
        }
    }
}
