/*
 * Covers the shipping addresses reached from the mine tab, checking each change on screen, in
 * MainApplication.placeBean with its LocalStorage copy under ReceiptPlace, and on the server,
 * listed as id:isDefault. The add flow gets its address from FindPlaceAct by peeking the intent
 * started for result and handing the found screen's result back with receiveResult. The edit test
 * shows the form refusing a bad phone and postcode with toasts before a save is confirmed.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.PlaceListBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shipping addresses from the mine tab (seeded: P101 default, P102): adding one as the default
 * with the address found by name, deleting it, and the form's checks when editing one.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceListActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        Ui.logIn();
    }

    @Test
    public void addressAddedAsDefaultThenDeleted() {
        // A controller is kept so the list can be paused and resumed to reload after the add.
        ActivityController<PlaceListAct> places = Mine.start(R.id.txt_ly10, PlaceListAct.class);
        ListView lv = places.get().findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 2);
        places.get().findViewById(R.id.title_right).performClick();
        AddPlaceAct add = Ui.follow(places.get(), AddPlaceAct.class);
        Ui.setText(add, R.id.edt, "张三");
        // The name typed in AddPlaceAct is carried into FindPlaceAct's name field.
        Ui.click(add, R.id.txt_find);
        Intent findIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        FindPlaceAct find = Ui.follow(add, FindPlaceAct.class);
        assertEquals("张三", Ui.text(find, R.id.edt_mc));
        Ui.setText(find, R.id.edt_dz, "建设路");
        Ui.click(find, R.id.enter);
        ListView found = find.findViewById(R.id.lv);
        Ui.waitUntil(() -> found.getCount() == 1);
        found.performItemClick(Ui.row(found, 0), 0, 0);
        // Handing FindPlaceAct's result back fills the address field.
        shadowOf(add).receiveResult(findIntent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals("南城区建设路66号底商", Ui.text(add, R.id.edt4));

        Ui.setText(add, R.id.edt1, "13800000001");
        Ui.setText(add, R.id.edt3, "100020");
        // Tapping fl before saving makes the new address the default: the server then lists it
        // with 1 and both seeded ones with 0.
        Ui.click(add, R.id.fl);
        Ui.click(add, R.id.enter);
        Ui.confirm();
        Ui.waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new id is known only from the address the app kept as chosen, which must match the
        // stored copy.
        String id = MainApplication.placeBean.getId();
        assertEquals(id, stored().getId());
        assertEquals(Arrays.asList("P101:0", "P102:0", id + ":1"), serverPlaces());

        places.pause().resume();
        Ui.waitUntil(() -> lv.getCount() == 3);
        assertEquals(View.VISIBLE, Ui.row(lv, 2).findViewById(R.id.txt).getVisibility());
        // Deleting the default clears placeBean and its stored copy, and the server makes P101 the
        // default again.
        Ui.row(lv, 2).findViewById(R.id.del).performClick();
        Ui.confirm();
        Ui.waitUntil(() -> lv.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(MainApplication.placeBean);
        assertNull(stored());
        assertEquals(Arrays.asList("P101:1", "P102:0"), serverPlaces());
    }

    @Test
    public void editRefusesBadPhoneAndPostcodeThenSaves() {
        PlaceListAct places = Mine.open(R.id.txt_ly10, PlaceListAct.class);
        ListView lv = places.findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 2);
        // Row 1 is P102; its rll opens the form filled with that address.
        Ui.row(lv, 1).findViewById(R.id.rll).performClick();
        AddPlaceAct edit = Ui.follow(places, AddPlaceAct.class);
        assertEquals("西城区长安街100号1号楼201室", Ui.text(edit, R.id.edt4));
        Ui.setText(edit, R.id.edt1, "1380000");
        Ui.click(edit, R.id.enter);
        assertEquals("请输入正确的收件人电话", ShadowToast.getTextOfLatestToast());
        Ui.setText(edit, R.id.edt1, "13900000009");
        Ui.setText(edit, R.id.edt3, "012345");
        Ui.click(edit, R.id.enter);
        assertEquals("请输入正确邮编", ShadowToast.getTextOfLatestToast());

        // After the save P102 has the new phone and the default flags are unchanged.
        Ui.setText(edit, R.id.edt3, "100032");
        Ui.click(edit, R.id.enter);
        Ui.confirm();
        Ui.waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", places().get(1).getMobile());
        assertEquals(Arrays.asList("P101:1", "P102:0"), serverPlaces());
    }

    /**
     * Empty default when nothing is stored; the delete test expects null back then.
     */
    private static PlaceBean.DataBean stored() {
        return (PlaceBean.DataBean) ObjectTools.getObject(
                LocalStorage.getInstance(RuntimeEnvironment.getApplication()).getString("ReceiptPlace", ""));
    }

    /**
     * The server's list, read through the app's own placeList request.
     */
    private static List<PlaceBean.DataBean> places() {
        return ((PlaceListBean) Mine.fetch(cb -> Tab4HttpManager.placeList(null, PlaceListBean.class, cb))).getData();
    }

    /** The user's addresses on the server, as id:isDefault. */
    private static List<String> serverPlaces() {
        List<String> out = new ArrayList<>();
        for (PlaceBean.DataBean p : places()) {
            out.add(p.getId() + ":" + p.getIsDefault());
        }
        return out;
    }
}
