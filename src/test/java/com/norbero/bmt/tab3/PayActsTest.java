/*
 * Drives PayGasAct and PayModifyAct from the services tab against the test server. Each test logs
 * in, opens the screen through the tab grid, then checks texts, toasts and the server's order
 * records. Tests that must skip the account chooser store an account first.
 * paidAlipayClosesPayScreen sets PayTask's static paid field by reflection, and tearDown resets it
 * after every test.
 */
package com.norbero.bmt.tab3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.query.ModifyOrderActivity;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay screens from the services tab: buying gas (the account, the amount and its price) and a
 * work order's fee, paid with Alipay or WeChat (nothing here can take a payment: the order stays
 * unpaid), the paid path, and the customer-service QQ.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Every screen here is reached as a logged-in user.
        Ui.logIn();
    }

    @After
    public void tearDown() {
        // Clears the flag paidAlipayClosesPayScreen sets, so a later test starts with Alipay
        // answering unpaid.
        ReflectionHelpers.setStaticField(PayTask.class, "paid", false);
    }

    @Test
    public void alipayAndWechatLeaveOrderUnpaid() {
        PayGasAct pay = open();
        // No account yet: the amount tap asks for one; once chosen, taps only change the amount.
        tapAmount(pay, 1);
        Gas.chooseMeter(pay, 0);
        tapAmount(pay, 1);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("购买气量50m³", Ui.text(pay, R.id.price_txt));
        assertEquals("2.61(元/m³) ", Ui.text(pay, R.id.txt_price));
        // Cell 1 is 50 m³; 50 × 2.61 yuan per m³ gives 130.50元.
        assertEquals("130.50元", Ui.text(pay, R.id.txt_price_pay));

        Ui.click(pay, R.id.enter);
        // With paid unset, Alipay answers failure; WeChat is refused because no WeChat client is
        // installed.
        Ui.waitForToast("支付失败");
        Ui.click(pay, R.id.ly_wx);
        Ui.click(pay, R.id.enter);
        Ui.waitForToast("请先安装微信客户端");
        assertFalse(pay.isFinishing());
        // Counts the server's gas orders for 3100000001 by status code: one under 10 and eleven
        // under 20 after both attempts.
        assertEquals(1, server.server.gasOrders("3100000001", "10"));
        assertEquals(11, server.server.gasOrders("3100000001", "20"));
    }

    @Test
    public void paidAlipayClosesPayScreen() {
        Gas.storeMeter();
        PayGasAct pay = open();
        // 52.20 is 20 m³ at 2.61, the first amount cell, so the wait ends once the stored
        // account's price is shown.
        Ui.waitUntil(() -> Ui.text(pay, R.id.txt_price_pay).equals("52.20元"));
        ReflectionHelpers.setStaticField(PayTask.class, "paid", true);
        Ui.click(pay, R.id.enter);
        Ui.waitForToast("支付成功");
        // A paid answer finishes the pay screen.
        assertTrue(pay.isFinishing());
    }

    /** On Robolectric's default screen (320x470dp) the pay button is wholly shown. */
    @Test
    public void payButtonAndWechatRowAreReachableOnTheDefaultScreen() {
        Gas.storeMeter();
        PayGasAct pay = open();
        Ui.waitUntil(() -> Ui.text(pay, R.id.txt_price_pay).equals("52.20元"));
        Rect shown = new Rect();
        View enter = pay.findViewById(R.id.enter);
        // getGlobalVisibleRect is false when nothing of the view shows; equal heights mean the
        // button is not clipped.
        assertTrue(enter.getGlobalVisibleRect(shown));
        assertEquals(enter.getHeight(), shown.height());
        // The WeChat row is brought on screen the way a scroll does.
        View wx = pay.findViewById(R.id.ly_wx);
        // immediate true makes the parents scroll at once, so the visible rect can be checked
        // straight after.
        wx.requestRectangleOnScreen(new Rect(0, 0, wx.getWidth(), wx.getHeight()), true);
        assertTrue(wx.getGlobalVisibleRect(shown));
        assertEquals(wx.getHeight(), shown.height());
    }

    @Test
    public void noAccountAndNoAmountAreRefused() {
        PayGasAct pay = open();
        // With no account the click is refused at once by a toast.
        Ui.click(pay, R.id.enter);
        assertEquals("请先绑定燃气用户", ShadowToast.getTextOfLatestToast());
        // 其它金额: the amount is typed.
        tapAmount(pay, 5);
        Gas.chooseMeter(pay, 0);
        // Cell 5 shows the field for a typed amount.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.edt_gas).getVisibility());
        Ui.click(pay, R.id.enter);
        assertEquals("请输入用气量", ShadowToast.getTextOfLatestToast());
        Ui.setText(pay, R.id.edt_gas, "00");
        // "00" counts as zero gas and gives 0.00元.
        assertEquals("0.00元", Ui.text(pay, R.id.txt_price_pay));
        Ui.setText(pay, R.id.edt_gas, "30");
        // 30 m³ × 2.61 = 78.30元.
        assertEquals("78.30元", Ui.text(pay, R.id.txt_price_pay));
        // Neither refusal nor the typing sent anything to the Alipay order endpoint.
        assertEquals(0, server.server.requests("/bmt/mobile/pay/order/app/alipay"));
    }

    @Test
    public void qqButtonOpensQQChat() {
        PayGasAct pay = open();
        // QQ is not registered yet, so the click only toasts.
        Ui.click(pay, R.id.qq);
        Ui.waitForToast("请先安装QQ");

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Chat");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqwpa");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(qq);
        // Registers a QQ chat activity for VIEW intents with the mqqwpa scheme, so the next click
        // resolves to it.
        pm.addIntentFilterForActivity(qq, filter);
        Ui.click(pay, R.id.qq);
        // The chat is read from the application's shadow; the intent carries NEW_TASK.
        Ui.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800020001", chat.getDataString());
        assertTrue((chat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void workOrderFeeStaysUnpaidWithAlipayAndWechat() {
        ModifyOrderActivity orders = workOrders();
        PayModifyAct pay = openFee(orders, 0);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll).getVisibility());
        // The fee screen's web view shows the page of work order W001.
        assertTrue(shadowOf((WebView) pay.findViewById(R.id.wb)).getLastLoadedUrl().endsWith("/page/work/W001"));
        Ui.click(pay, R.id.enter);
        Ui.waitForToast("支付失败");
        Ui.click(pay, R.id.ly_wx);
        Ui.click(pay, R.id.enter);
        Ui.waitForToast("请先安装微信客户端");
        assertFalse(pay.isFinishing());
        // After both attempts the server still holds W001 at status 35.
        assertEquals("35", server.server.workOrderStatus("W001"));

        // A fee already paid shows its page without the pay bar.
        assertEquals(View.GONE, openFee(orders, 1).findViewById(R.id.ll).getVisibility());
    }

    private static PayGasAct open() {
        // Cell 0 of gv1 starts PayGasAct.
        return Gas.open(R.id.gv1, 0, PayGasAct.class);
    }

    /** Taps amount cell i (20, 50, 100, 150, 200, 其它金额). */
    private static void tapAmount(PayGasAct pay, int i) {
        GridView gv = pay.findViewById(R.id.gv);
        // Clicks the cell's radio button in a view from the adapter, not an item click on the
        // grid.
        gv.getAdapter().getView(i, null, gv).findViewById(R.id.rdb).performClick();
    }

    /** The payable work orders of the stored account 3100000001. */
    private static ModifyOrderActivity workOrders() {
        // With an account stored, the order list loads without the chooser.
        Gas.storeMeter();
        return Gas.open(R.id.gv1, 3, ModifyOrderActivity.class);
    }

    /** Taps row i (0: W001 to pay, 1: W002 paid) and waits for the order's fee. */
    private static PayModifyAct openFee(ModifyOrderActivity orders, int i) {
        PullToRefreshListView lv = orders.findViewById(R.id.lv);
        // Both seeded orders must be listed before a row is tapped.
        Ui.waitUntil(() -> Ui.rows(lv) == 2);
        Gas.tapRow(lv, i);
        PayModifyAct pay = Ui.follow(orders, PayModifyAct.class);
        // The fee arrives after the screen opens; an empty text means it has not come yet.
        Ui.waitUntil(() -> !Ui.text(pay, R.id.tv_price_pay).isEmpty());
        // The fee shows one decimal here, 80.0元, where the order list shows 80.00元.
        assertEquals(i == 0 ? "80.0元" : "30.0元", Ui.text(pay, R.id.tv_price_pay));
        return pay;
    }
}
