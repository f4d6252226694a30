/*
 * Exercises MainActivity, the card-reader test screen, through its buttons against a bmtdevice
 * CardReader holding the other card type. connecting grants location and taps Connect; the tests
 * then make the reader advertise and wait until Disconnect is enabled as the sign of a connection.
 * Each button's outcome is read from the end of the message log, and card memory is compared
 * through hex. The order of clicks matters: writes are refused until the PIN is verified.
 */
package com.norbero.bmt.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.boan.LocalStorage;
import com.norbero.bmt.R;
import com.norbero.bmt.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import bmtdevice.CardReader;
import cn.selnolor.ble_card_api.Utility;
import cn.selnolor.ble_card_api.bytearraybuffer.ByteArrayBuffer;

/**
 * The card reader test screen against the reader stand-in (stubs/device) holding the card of the
 * other type (PIN 12ab56).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void connectsReadsWritesAndChecksThePin() {
        CardReader reader = CardReader.withOtherCard();
        MainActivity act = connecting();
        // Nothing advertises yet, so within five seconds the scan gives up with its no-device
        // message.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(log(act).endsWith("未扫描到设备"));
        reader.advertise();
        Ui.waitUntil(() -> act.findViewById(R.id.btnDisconnect).isEnabled());
        assertTrue(log(act).endsWith("設備已連接"));

        Ui.click(act, R.id.btnGetDevStatus);
        assertTrue(log(act).endsWith("卡设备已插入"));
        Ui.click(act, R.id.btnGetFwVersion);
        assertTrue(log(act).endsWith("当前固件版本号为0.0.0.2"));
        Ui.click(act, R.id.btnReadMainMem);
        assertTrue(log(act).endsWith(hex(reader.card().text(32, 224))));

        // Before a PIN is verified the main-memory write is refused for lack of permission.
        Ui.click(act, R.id.btnWriteMainMem);
        assertTrue(log(act).endsWith("權限不足，請驗證PIN"));
        Ui.setText(act, R.id.pwd, "ffffff");
        Ui.click(act, R.id.btnVerifyPIN);
        assertTrue(log(act).endsWith("验证PIN失败"));
        // The correct PIN is stored under the "pwd" key as well as typed, and only then does
        // verification succeed.
        LocalStorage.getInstance(act).putString("pwd", "12ab56");
        Ui.setText(act, R.id.pwd, "12ab56");
        Ui.click(act, R.id.btnVerifyPIN);
        assertTrue(log(act).endsWith("验证PIN成功"));

        Ui.click(act, R.id.btnWriteMainMem);
        // After verification the write goes through; the first 8 bytes at offset 32 are compared
        // in hex.
        assertEquals("07CEEB2B18688C8F", hex(reader.card().text(32, 8)));
        Ui.click(act, R.id.btnWriteProtectMem);
        // Only the first 12 bytes of protection memory are compared.
        assertArrayEquals(Utility.hexToBytes("FFFFFFFFFFFF81150000FFFF"),
                Arrays.copyOf(reader.card().protectionMemory(), 12));
        Ui.click(act, R.id.btnReadProtectMem);
        assertTrue(log(act).contains("FFFFFFFFFFFF81150000FFFF"));
        Ui.click(act, R.id.btnReadPin);
        assertTrue(log(act).endsWith("读取PIN成功，其值为0712AB56"));
        Ui.setText(act, R.id.pwd, "654321");
        Ui.click(act, R.id.btnChangePin);
        assertTrue(log(act).endsWith("修改PIN成功"));
        // Changing the PIN also puts the new value in the etPassword field.
        assertEquals("654321", Ui.text(act, R.id.etPassword));

        Ui.click(act, R.id.btnDisconnect);
        // Disconnecting enables Connect again, and Clear empties the log.
        assertTrue(act.findViewById(R.id.btnConnect).isEnabled());
        Ui.click(act, R.id.btnClearMsg);
        assertEquals("", log(act));
    }

    /** A frame of 255 bytes and more reaches the card whole; a new PIN must be six hex digits. */
    @Test
    public void longCommandAndShortNewPin() {
        CardReader reader = CardReader.withOtherCard();
        MainActivity act = connecting();
        reader.advertise();
        Ui.waitUntil(() -> act.findViewById(R.id.btnDisconnect).isEnabled());

        // 250 data bytes behind a 5-byte header make a 255-byte frame; the header's last byte,
        // 0xFA, is 250, the data length.
        byte[] write = new byte[5 + 250];
        Arrays.fill(write, (byte) 'A');
        System.arraycopy(Utility.hexToBytes("00D00000FA"), 0, write, 0, 5);
        // sendCommand returns 0x9000, with the 2-byte buffer taking the reply, and the card then
        // holds 250 'A's from offset 0.
        assertEquals(0x9000, act.mBLEDeviceIo.sendCommand(write, new ByteArrayBuffer(2)));
        assertTrue(reader.card().text(0, 250).matches("A{250}"));

        // A four-digit new PIN is refused with a toast, and the log gains no line.
        Ui.setText(act, R.id.pwd, "1234");
        Ui.click(act, R.id.btnChangePin);
        Ui.waitForToast("请输入新密码");
        assertTrue(log(act).endsWith("設備已連接"));
    }

    /** The test screen, location granted, with Connect tapped: it scans for the reader. */
    private static MainActivity connecting() {
        // Location is granted before the activity is built so that Connect starts a scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(act, R.id.btnConnect);
        return act;
    }

    private static String log(MainActivity act) {
        // The whole log text, which grows line by line; the tests look at its end.
        return Ui.text(act, R.id.tvMsgLog);
    }

    private static String hex(String isoText) {
        // ISO-8859-1 maps each char from 0 to 255 to one byte, so card text turns back into its
        // raw bytes one for one before hex encoding.
        return Utility.bytesToHexString(isoText.getBytes(StandardCharsets.ISO_8859_1));
    }
}
