/*
 * Covers the gas accounts reached from the mine tab and checks each outcome in three places: the
 * list on screen, MainApplication.meterBean with its LocalStorage copy under gasAddress, and the
 * server's list read through Tab4HttpManager. Screens that return a result, such as FindUserAct,
 * are driven by hand: the test peeks the intent started for result, works the found screen, then
 * hands its result code and intent back with receiveResult. Lists load asynchronously, so each
 * step first waits for a row count.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.LoginBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nutz.json.Json;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gas accounts from the mine tab: binding (typed, or found by holder and address), choosing the
 * default account, and unbinding from the list and from the account's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterListActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void boundAccountsAndChosenOneBecomesDefault() {
        // The seeded user 13800000002 has no account yet: the first one bound is the default.
        MainApplication.loginBean = Json.fromJson(LoginBean.class, "{data:{id:'10002',nick:'',phone:'13800000002'}}");
        // The session is set directly in MainApplication rather than through Ui.logIn, so
        // Mine.open runs as user 10002.
        AddUserAct add = Mine.open(R.id.txt_ly4, AddUserAct.class);
        Ui.setText(add, R.id.edt_no, "3100000005");
        Ui.setText(add, R.id.edt_mc, "李四");
        bind(add);
        // The first bound account becomes the chosen one both in memory and in the stored
        // gasAddress copy.
        assertEquals("3100000005", MainApplication.meterBean.getMeterUserNo());
        assertEquals("3100000005", stored().getMeterUserNo());

        // MeterListAct is built from the intent AddUserAct started next, and its controller is
        // kept so the list can be paused and resumed later.
        ActivityController<MeterListAct> meters = Robolectric.buildActivity(MeterListAct.class, Ui.next(add)).setup();
        ListView lv = meters.get().findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 1);
        meters.get().findViewById(R.id.title_right).performClick();
        AddUserAct second = Ui.follow(meters.get(), AddUserAct.class);
        Ui.click(second, R.id.txt_find);
        // Peeking leaves the intent for Ui.follow and keeps it, so the found result can be handed
        // back to AddUserAct through receiveResult.
        Intent findIntent = shadowOf(second).peekNextStartedActivityForResult().intent;
        FindUserAct find = Ui.follow(second, FindUserAct.class);
        Ui.setText(find, R.id.edt_mc, "王五");
        Ui.setText(find, R.id.edt_dz, "人民路");
        Ui.click(find, R.id.enter);
        ListView found = find.findViewById(R.id.lv);
        Ui.waitUntil(() -> found.getCount() == 1);
        // Choosing the row sets FindUserAct's result; passing it back fills AddUserAct's number
        // and holder fields.
        found.performItemClick(Ui.row(found, 0), 0, 0);
        shadowOf(second).receiveResult(findIntent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals("3100000004", Ui.text(second, R.id.edt_no));
        assertEquals("王五", Ui.text(second, R.id.edt_mc));
        bind(second);
        // A second binding leaves the first account as the chosen one.
        assertEquals("3100000005", MainApplication.meterBean.getMeterUserNo());

        // Pausing and resuming the kept list loads it again with the second account.
        meters.pause().resume();
        Ui.waitUntil(() -> lv.getCount() == 2);
        // Tapping row 1's rll chooses it, and leaving with back applies the choice to meterBean,
        // its stored copy and the server, where 10 marks the default and 20 the other account.
        Ui.row(lv, 1).findViewById(R.id.rll).performClick();
        Ui.click(meters.get(), R.id.title_back);
        Ui.waitUntil(meters.get()::isFinishing);
        assertEquals("3100000004", MainApplication.meterBean.getMeterUserNo());
        assertEquals("3100000004", stored().getMeterUserNo());
        assertEquals(Arrays.asList("3100000005:20", "3100000004:10"), serverAccounts());
    }

    @Test
    public void accountsUnboundFromListAndFromAccountPage() {
        Ui.logIn();
        MeterListAct meters = Mine.open(R.id.txt_ly7, MeterListAct.class);
        ListView lv = meters.findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 3);
        // Making the server's first account, the one in row 0, the chosen one means the delete
        // below removes the chosen account, so meterBean must become null.
        MainApplication.meterBean = ((MeterListBean) Mine.fetch(cb -> Tab4HttpManager.meterList(null, MeterListBean.class, cb))).getData().get(0);

        Ui.row(lv, 0).findViewById(R.id.del).performClick();
        Ui.confirm();
        Ui.waitUntil(() -> lv.getCount() == 2);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(MainApplication.meterBean);

        // The row's img opens MeterInfoAct, which shows the masked owner phone and the same number
        // as the row; its enter button unbinds after a confirm.
        Ui.row(lv, 0).findViewById(R.id.img).performClick();
        MeterInfoAct info = Ui.follow(meters, MeterInfoAct.class);
        assertEquals("138****0001", Ui.text(info, R.id.txt1));
        assertEquals(Ui.text(Ui.row(lv, 0), R.id.txt2), Ui.text(info, R.id.txt2));
        Ui.click(info, R.id.enter);
        Ui.confirm();
        Ui.waitUntil(info::isFinishing);
        // The default passed to the one account left.
        assertEquals(Arrays.asList("3100000003:10"), serverAccounts());
    }

    @Test
    public void deleteRepliesRemoveTheirOwnRowsAndKeepTheChoice() throws Exception {
        Ui.logIn();
        MeterListAct meters = Mine.open(R.id.txt_ly7, MeterListAct.class);
        ListView lv = meters.findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 3);
        // The third row's number is kept to find it after the rows above are gone, and that row is
        // made the choice before any delete.
        String third = Ui.text(Ui.row(lv, 2), R.id.txt2);
        Ui.row(lv, 2).findViewById(R.id.rll).performClick();
        // The first two are deleted, the second before the first one's reply is shown.
        delete(lv, 0);
        // Polling the server's request counter rather than the list lets the second delete go out
        // once the first has reached the server, while its reply may still be unshown.
        while (server.server.requests("/bmt/mobile/user/meter/delete") == 0) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        delete(lv, 1);
        // Each reply must remove its own row: the one left has to be the saved third account,
        // still checked.
        Ui.waitUntil(() -> lv.getCount() == 1);
        assertEquals(third, Ui.text(Ui.row(lv, 0), R.id.txt2));
        assertTrue(((RadioButton) Ui.row(lv, 0).findViewById(R.id.rdb)).isChecked());
        // The chosen account deleted too: back leaves the page.
        delete(lv, 0);
        // With no account left, back only finishes the page.
        Ui.waitUntil(() -> lv.getCount() == 0);
        Ui.click(meters, R.id.title_back);
        Ui.waitUntil(meters::isFinishing);
    }

    /**
     * Every delete asks first, so the row's del is tapped and the dialog confirmed.
     */
    private static void delete(ListView lv, int row) {
        Ui.row(lv, row).findViewById(R.id.del).performClick();
        Ui.confirm();
    }

    /**
     * Binding also asks first; the screen finishing is the wait for the reply, and the toast shows
     * it succeeded.
     */
    private static void bind(AddUserAct add) {
        Ui.click(add, R.id.enter);
        Ui.confirm();
        Ui.waitUntil(add::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The chosen account as the app serialized it under gasAddress.
     */
    private static MeterListBean.DataBean stored() {
        return (MeterListBean.DataBean) ObjectTools.getObject(
                LocalStorage.getInstance(RuntimeEnvironment.getApplication()).getString("gasAddress", ""));
    }

    /** The user's accounts on the server, as number:defaultStatus. */
    private static List<String> serverAccounts() {
        // Entries keep the server's order, which the assertions compare as is.
        List<String> out = new ArrayList<>();
        MeterListBean list = (MeterListBean) Mine.fetch(cb -> Tab4HttpManager.meterList(null, MeterListBean.class, cb));
        for (MeterListBean.DataBean b : list.getData()) {
            out.add(b.getMeterUserNo() + ":" + b.getDefaultStatus());
        }
        return out;
    }
}
