package com.norbero.bmt.tab4;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.PlaceListBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tab5.Shop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bmtserver.BmtServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shipping addresses from the mine tab (seeded: P101 default, P102): adding one as the default
 * with the address found by name, the checks on the form, deleting, and picking one for an order.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceListActTest {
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
    public void addressAddedAsDefaultThenDeleted() {
        ActivityController<PlaceListAct> places = Mine.start(R.id.txt_ly10, PlaceListAct.class);
        ListView lv = places.get().findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 2);

        places.get().findViewById(R.id.title_right).performClick();
        AddPlaceAct add = Shop.follow(places.get(), AddPlaceAct.class);
        Ui.setText(add, R.id.edt, "张三");
        Ui.click(add, R.id.txt_find);
        Intent findIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        FindPlaceAct find = Shop.follow(add, FindPlaceAct.class);
        assertEquals("张三", Ui.text(find, R.id.edt_mc));
        Ui.setText(find, R.id.edt_dz, "建设路");
        Ui.click(find, R.id.enter);
        ListView found = find.findViewById(R.id.lv);
        Ui.waitUntil(() -> found.getCount() == 1);
        found.performItemClick(Mine.row(found, 0), 0, 0);
        shadowOf(add).receiveResult(findIntent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals("南城区建设路66号底商", Ui.text(add, R.id.edt4));

        Ui.setText(add, R.id.edt1, "13800000001");
        Ui.setText(add, R.id.edt3, "100020");
        Ui.click(add, R.id.fl);
        Ui.click(add, R.id.enter);
        Mine.confirm();
        Ui.waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        String id = MainApplication.placeBean.getId();
        assertEquals(id, stored().getId());
        assertEquals(Arrays.asList("P101:0", "P102:0", id + ":1"), serverPlaces());

        places.pause().resume();
        Ui.waitUntil(() -> lv.getCount() == 3);
        assertEquals("南城区建设路66号底商", Ui.text(Mine.row(lv, 2), R.id.txt3));
        assertEquals(View.VISIBLE, Mine.row(lv, 2).findViewById(R.id.txt).getVisibility());
        Mine.row(lv, 2).findViewById(R.id.del).performClick();
        Mine.confirm();
        Ui.waitUntil(() -> lv.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(MainApplication.placeBean);
        assertNull(stored());
        assertEquals(Arrays.asList("P101:1", "P102:0"), serverPlaces());
    }

    @Test
    public void formRefusesBadPhoneAndPostcode() {
        PlaceListAct places = Mine.start(R.id.txt_ly10, PlaceListAct.class).get();
        places.findViewById(R.id.title_right).performClick();
        AddPlaceAct add = Shop.follow(places, AddPlaceAct.class);
        Ui.setText(add, R.id.edt, "张三");
        Ui.setText(add, R.id.edt1, "1380000");
        Ui.setText(add, R.id.edt3, "100020");
        Ui.setText(add, R.id.edt4, "东城区和平路18号");
        Ui.click(add, R.id.enter);
        assertEquals("请输入正确的收件人电话", ShadowToast.getTextOfLatestToast());
        Ui.setText(add, R.id.edt1, "13800000001");
        Ui.setText(add, R.id.edt3, "012345");
        Ui.click(add, R.id.enter);
        assertEquals("请输入正确邮编", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectReturnsTappedAddress() {
        // PayOrderAct's address row starts it this way (obj.Place), for result 2.
        PlaceSelectAct select = Robolectric.buildActivity(PlaceSelectAct.class, new Intent()).setup().get();
        ListView lv = select.findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 2);
        assertEquals(View.VISIBLE, Mine.row(lv, 0).findViewById(R.id.txt).getVisibility());
        assertEquals(View.GONE, Mine.row(lv, 1).findViewById(R.id.txt).getVisibility());
        Mine.row(lv, 1).findViewById(R.id.rll).performClick();
        assertEquals(2, shadowOf(select).getResultCode());
        assertEquals("P102", ((PlaceBean.DataBean) shadowOf(select).getResultIntent().getSerializableExtra("obj")).getId());
    }

    private static PlaceBean.DataBean stored() {
        return (PlaceBean.DataBean) ObjectTools.getObject(
                LocalStorage.getInstance(RuntimeEnvironment.getApplication()).getString("ReceiptPlace", ""));
    }

    /** The user's addresses on the server, as id:isDefault. */
    private static List<String> serverPlaces() {
        List<String> out = new ArrayList<>();
        PlaceListBean list = (PlaceListBean) Mine.fetch(cb -> Tab4HttpManager.placeList(null, PlaceListBean.class, cb));
        for (PlaceBean.DataBean p : list.getData()) {
            out.add(p.getId() + ":" + p.getIsDefault());
        }
        return out;
    }
}
