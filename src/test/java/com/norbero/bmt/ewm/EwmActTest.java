/*
 * Drives the QR binding path without a camera. A logged-in user opens BLEAct and taps its right
 * icon, and EwmAct is built from the intent that tap started for result. Frames are made as NV21
 * byte arrays and handed straight to decodeFrame. A text without the BLE: form must be refused
 * with a toast. One naming a simulated reader's address must finish EwmAct with Constant.RESULT
 * and open BLEOkAct, and that result fed back to BLEAct puts the reader in its bound list.
 */
package com.norbero.bmt.ewm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.BLEAct;
import com.norbero.bmt.main.BLEActTest;
import com.norbero.bmt.main.BLEOkAct;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import bmtdevice.CardReader;

/**
 * QR binding: the camera's frames go to EwmAct, and a code holding a card reader's address binds
 * that reader for BLEAct.
 */
@RunWith(RobolectricTestRunner.class)
public class EwmActTest {
    private static final int SIDE = 240;
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void frameWithAReadersAddressBindsIt() throws Exception {
        CardReader reader = CardReader.withOtherCard();
        Ui.logIn();
        BLEAct ble = BLEActTest.openBleAct(true);
        Ui.click(ble, R.id.img_right);
        Intent scan = shadowOf(ble).getNextStartedActivityForResult().intent;
        EwmAct ewm = Robolectric.buildActivity(EwmAct.class, scan).setup().get();

        // A readable QR code whose text is not a reader address: decodeFrame must return false and
        // leave the screen unfinished.
        assertFalse(ewm.decodeFrame(frame("燃气表 3100000003"), SIDE, SIDE));
        Ui.waitForToast("不是蓝牙卡二维码");
        // The address is lowercased here, yet the bound list below must show it as the reader
        // holds it.
        assertTrue(ewm.decodeFrame(frame("BLE:" + reader.address.toLowerCase()), SIDE, SIDE));
        assertEquals(Constant.RESULT, shadowOf(ewm).getResultCode());
        assertTrue(ewm.isFinishing());
        assertEquals("蓝牙卡绑定成功", Ui.text(Ui.follow(ewm, BLEOkAct.class), R.id.txt1));

        // Robolectric does not carry a result between separately built activities, so the test
        // hands it to BLEAct by hand.
        shadowOf(ble).receiveResult(scan, Constant.RESULT, null);
        shadowOf(getMainLooper()).idle();
        ListView bindLv = ble.findViewById(R.id.bindLv);
        assertEquals(1, bindLv.getAdapter().getCount());
        assertEquals(reader.address, Ui.text(Ui.row(bindLv, 0), R.id.txt));
    }

    @Test
    public void twelveHexDigitsMakeAnAddress() {
        assertEquals("20:D1:53:00:44:42", CommonUtils.toMac("20D153004442"));
    }

    /** A camera preview frame (NV21) showing this text as a QR code. */
    private static byte[] frame(String text) throws WriterException {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIDE, SIDE,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is a full-size luminance plane followed by interleaved chroma at half size: 240×240
        // bytes of Y plus half that again gives 86,400 bytes.
        byte[] nv21 = new byte[SIDE * SIDE * 3 / 2];
        // 128 is neutral chroma, so only the luminance written below carries the image: dark
        // modules 0, light ones 255.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                nv21[y * SIDE + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }
}
