/*
 * Drives the Bluetooth gas-card top-up under Robolectric: every test reaches BLEAct through
 * MainAct's home grid, and most then connect a bmtdevice CardReader, either by hearing its
 * advertisement in the scan list or by tapping a bound address. They then follow the started
 * activities to the order list and the success screen. The helpers keep no state of their own;
 * follow and orders wait on the main looper because card I/O and server replies land later. Bound
 * readers live in LocalStorage under Constant.BLEMAC as a serialised list, which bind writes and
 * boundReaders reads back, while ServerRule holds the order status the last assertions query.
 */
package com.norbero.bmt.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.widget.view.SwipeListLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bmtdevice.Card;
import bmtdevice.CardReader;

/**
 * Gas-card top-up from the home tab: BLEAct finds or is given a card reader (stubs/device),
 * connects, and the card's paid orders from the server are written onto the card.
 */
@RunWith(RobolectricTestRunner.class)
public class BLEActTest {
    /**
     * Coarse location is what BLEAct needs before it scans; openBleAct grants it up front unless a
     * test wants to see BLEAct ask for it.
     */
    private static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Every test starts logged in, so the grid entry opens BLEAct directly instead of
        // LoginAct.
        Ui.logIn();
    }

    @Test
    public void scannedReaderConnectsAndA102CardGetsAnOrder() {
        CardReader reader = CardReader.with102Card();
        BLEAct ble = openBleAct(true);
        // The scan result is delivered through the main looper, which must be idled before the
        // list has its single row.
        reader.advertise();
        shadowOf(getMainLooper()).idle();
        ListView lv = ble.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        // Tapping the scanned row connects; for this reader the 102-card list follows, and the
        // reader's address becomes bound.
        shadowOf(lv).performItemClick(0);

        BleList102Act list = follow(ble, BleList102Act.class);
        assertEquals(Arrays.asList(reader.address), boundReaders());
        // Both paid orders of the card's user are listed, 902 before 901.
        assertEquals(Arrays.asList("G202600000902", "G202600000901"), orders(list));
        assertTrue(Ui.text(list, R.id.txt_no).startsWith("用户编号 3"));
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        // Ui.confirm accepts the top-up dialog; only after it is the order written to the card.
        Ui.confirm();

        BLEOkAct ok = follow(list, BLEOkAct.class);
        assertEquals("蓝牙卡充气成功", Ui.text(ok, R.id.txt1));
        assertTrue(ble.isFinishing());
        // The card is checked field by field: the order code padded to 32 characters at offset 32,
        // 14 characters at offset 64, and the code behind a '|' at offset 103, where the other
        // card type uses offset 242.
        assertEquals("G202600000902", reader.card().text(32, 32).trim());
        assertEquals("00000030000001", reader.card().text(64, 14));
        assertEquals("|G202600000902", reader.card().text(103, 14));
        // The server marks the written order "30", and a freshly built list no longer offers it,
        // leaving only 901.
        assertEquals("30", server.server.gasOrderStatus("G202600000902"));
        assertEquals(Arrays.asList("G202600000901"),
                orders(Robolectric.buildActivity(BleList102Act.class).setup().get()));
    }

    @Test
    public void boundReaderConnectsAndTheOtherCardGetsAnOrder() {
        CardReader reader = CardReader.withOtherCard();
        // Storing the address as bound puts it in bindLv, so no advertisement or scan is needed.
        bind(reader.address);
        BLEAct ble = openBleAct(true);
        ListView bindLv = ble.findViewById(R.id.bindLv);
        // The row's R.id.t view, not the row itself, starts the connection.
        Ui.row(bindLv, 0).findViewById(R.id.t).performClick();

        // A card that is not a 102 card leads to BleListAct rather than BleList102Act.
        BleListAct list = follow(ble, BleListAct.class);
        assertEquals(Arrays.asList("G202600000904"), orders(list));
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        Ui.confirm();

        assertEquals("蓝牙卡充气成功", Ui.text(follow(list, BLEOkAct.class), R.id.txt1));
        assertEquals("G202600000904", reader.card().text(32, 32).trim());
        assertEquals("00000100000001", reader.card().text(64, 14));
        assertEquals("|G202600000904", reader.card().text(242, 14));
        assertEquals("30", server.server.gasOrderStatus("G202600000904"));
        // With its only order used up, a new list screen reports that the user has no gas orders.
        Robolectric.buildActivity(BleListAct.class).setup();
        Ui.waitForToast("此用户没有充气订单，请前往充值");
    }

    /** A failed card write leaves card and order as they were; a read without a card ends the screen. */
    @Test
    public void failedWriteAndEmptyReadEndTheOtherCardsScreen() {
        CardReader reader = CardReader.withOtherCard();
        // Write-protecting the 224 bytes from offset 32 makes the top-up write fail after the
        // order is confirmed.
        reader.card().protect(32, 224);
        BLEAct ble = openBleAct(true);
        reader.advertise();
        shadowOf(getMainLooper()).idle();
        shadowOf((ListView) ble.findViewById(R.id.lv)).performItemClick(0);
        BleListAct list = follow(ble, BleListAct.class);
        // Called only to wait until the server's orders are in the list before row 0 is tapped.
        orders(list);
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        Ui.confirm();

        Ui.waitForToast("写卡失败，请重新连接蓝牙卡");
        assertTrue(list.isFinishing());
        // The order field stays blank and the server status stays "20", the value it had before a
        // write.
        assertEquals("", reader.card().text(32, 32).trim());
        assertEquals("20", server.server.gasOrderStatus("G202600000904"));

        // With the card removed, the next list screen cannot read one and finishes by itself.
        reader.removeCard();
        BleListAct again = Robolectric.buildActivity(BleListAct.class).setup().get();
        Ui.waitForToast("读卡失败，请重新连接蓝牙卡");
        assertTrue(again.isFinishing());
    }

    /** A 102 card whose PIN is not the server's: the wait ends with a message; a short PIN is refused. */
    @Test
    public void unverifiedPinEndsTheWait() {
        // The PIN "1111" issued onto this card is not the one the server holds for it.
        CardReader reader = new CardReader("20:D1:53:00:01:02", "GasCard-0102", new byte[]{1, 0, 0, 1},
                Card.issued("1020000001", "3100000002", "1111"));
        follow(connectScanned(reader), BleList102Act.class);
        Ui.waitForToast("检验密码失败，请联系管理员");
        // The progress dialog is closed when the PIN check fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // initPin102 refuses a two-character PIN, returning false.
        assertFalse(MainApplication.getInstance().getBle().initPin102("3a"));
    }

    /** The reader goes away after connecting, before its card is read: the screen scans again. */
    @Test
    public void readerLostBeforeTheCardIsRead() {
        CardReader reader = CardReader.with102Card();
        BLEAct ble = connectScanned(reader);
        // Idling first lets the connection complete before the GATT shadow reports the disconnect.
        shadowOf(getMainLooper()).idle();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(reader.address))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // Three seconds of looper time are enough for the disconnect to surface as the ble_open
        // toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ble.getString(R.string.ble_open), ShadowToast.getTextOfLatestToast());
    }

    /** Location asked for first; a bound reader swiped open and deleted. */
    @Test
    public void boundReaderIsDeleted() {
        // A reader with no card is created for the first bound address; the second address has no
        // reader at all.
        new CardReader("20:D1:53:00:00:01", "GasCard-0001", new byte[]{1, 0, 0, 1}, null);
        bind("20:D1:53:00:00:01", "20:D1:53:00:00:02");
        MainActivity.sInstance = null; // the card reader test screen is not part of the app flow
        // Without location granted, BLEAct requests it instead of scanning.
        BLEAct ble = openBleAct(false);
        assertEquals(LOCATION, shadowOf(ble).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The grant is delivered by hand with request code 1, and only after it is one LE scan
        // callback registered.
        ble.onRequestPermissionsResult(1, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());

        ListView bindLv = ble.findViewById(R.id.bindLv);
        assertEquals(2, bindLv.getAdapter().getCount());
        View row = Ui.row(bindLv, 0);
        ((SwipeListLayout) row.findViewById(R.id.sll)).setStatus(SwipeListLayout.Status.Open, false);
        row.findViewById(R.id.del).performClick();
        assertEquals(1, bindLv.getAdapter().getCount());
        // Deleting the first row removes its address from the stored list, leaving the second.
        assertEquals(Arrays.asList("20:D1:53:00:00:02"), boundReaders());
    }

    /** MainAct, the home tab's 蓝牙卡充气 entry (Bluetooth on), BLEAct scanning. */
    public static BLEAct openBleAct(boolean locationGranted) {
        // Granting before MainAct starts lets BLEAct scan at once instead of requesting the
        // permission.
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        MainAct main = Ui.main();
        GridView gv = main.findViewById(R.id.rv);
        // Position 1 of the home grid is the 蓝牙卡充气 entry; its child view, position and id are
        // passed as a real tap would.
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        return Ui.follow(main, BLEAct.class);
    }

    /** BLEAct opened, the reader heard in its scan and tapped. */
    private static BLEAct connectScanned(CardReader reader) {
        BLEAct ble = openBleAct(true);
        reader.advertise();
        shadowOf(getMainLooper()).idle();
        shadowOf((ListView) ble.findViewById(R.id.lv)).performItemClick(0);
        return ble;
    }

    /** Waits for the screen the activity starts (after the card I/O) and builds it. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Card I/O and server replies finish later, so this waits until some activity has been
        // started; peeking leaves it for Ui.follow to take.
        Ui.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Ui.follow(from, cls);
    }

    /** The order codes the top-up screen lists, once the list has come. */
    private static List<String> orders(Activity act) {
        ListView lv = act.findViewById(R.id.lv);
        // The adapter is set only once the orders have come, so null means still waiting.
        Ui.waitUntil(() -> lv.getAdapter() != null);
        String[] codes = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < codes.length; i++) {
            // Each row's code text carries the 订单编号： label, which is stripped to leave the bare
            // code such as G202600000902.
            codes[i] = Ui.text(Ui.row(lv, i), R.id.txt_code).replace("订单编号：", "");
        }
        return Arrays.asList(codes);
    }

    private static void bind(String... macs) {
        // The addresses are stored as a serialised ArrayList under Constant.BLEMAC, the form
        // boundReaders reads back.
        LocalStorage.getInstance(RuntimeEnvironment.getApplication()).putString(Constant.BLEMAC,
                ObjectTools.saveObject(new ArrayList<>(Arrays.asList(macs))));
    }

    @SuppressWarnings("unchecked")
    private static List<String> boundReaders() {
        // The stored string is turned back into the list of bound addresses; getObject's result
        // needs an unchecked cast.
        return (List<String>) ObjectTools.getObject(
                LocalStorage.getInstance(RuntimeEnvironment.getApplication()).getString(Constant.BLEMAC, ""));
    }
}
