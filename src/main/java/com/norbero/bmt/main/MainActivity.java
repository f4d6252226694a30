/*
 * Drives a BLE card reader from one screen: the connect button checks location permission,
 * initialises mBLEDeviceIo with mUKeyResponseCallback and scans, connecting to the device the scan
 * reports. Connection changes come back through that callback, are posted to mHandler and there
 * switch the buttons between the connected and disconnected sets. Most other buttons build an ISO
 * 7816 style command (CLA, INS, P1, P2, then a length byte and any data) in a ByteArrayBuffer,
 * send it with sendCommand and log the returned status word, where 0x9000 means success. The read
 * PIN and both write buttons first call isPinAuth, and verify compares the entered PIN with the
 * copy LocalStorage keeps under "pwd", which a successful change updates.
 */
package com.norbero.bmt.main;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnolor.ble_card_api.BLEDeviceIo;
import cn.selnolor.ble_card_api.IBLEScanCallback;
import cn.selnolor.ble_card_api.IUKeyResponseCallback;
import cn.selnolor.ble_card_api.MyLog;
import cn.selnolor.ble_card_api.Utility;
import cn.selnolor.ble_card_api.bytearraybuffer.ByteArrayBuffer;

import com.boan.LocalStorage;
import com.norbero.bmt.R;
import com.norbero.bmt.tools.ToastUtils;

public class MainActivity extends AppCompatActivity {

    /*****************    界面控件        **********************/
    private Button mBtnConnect, mBtnDisconnect;
    /**
     * Buttons that need a connected card; setViewStatus enables them only while connected, and
     * disables mBtnConnect while they are on.
     */
    private Button mBtnGetDevStatus, mBtnGetVersion;
    private Button mBtnReadMainMemory, mBtnWriteMainMemory;
    private Button mBtnReadProtectMemory, mBtnWriteProtectMemory;
    private Button mBtnReadPin, mBtnChangePin, mBtnVerifyPin;
    private Button mBtnClearMsg;
    /**
     * Read-only field that shows the stored PIN; it is disabled in initView so the user types into
     * pwd instead.
     */
    private EditText mEtPassword;
    /**
     * Message log that showMsg appends to and the clear button empties.
     */
    private TextView mMsgLog;

    /***************************** 蓝牙卡API测试变量       *********************************/
    private static final int MSG_FOR_CONNECT = 0;
    private static final int MSG_FOR_DISCONNECT = 1;
    /**
     * Shared card I/O object: init and scanForBLEKey on connect, sendCommand for every card
     * command, close on disconnect.
     */
    public BLEDeviceIo mBLEDeviceIo;
    private Handler mHandler;

    /**
     * Request code passed with the location permission request and matched in
     * onRequestPermissionsResult to retry the connect.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    private String TAG = "BLE-CARD-DEMO";
    /**
     * Static reference to the running activity, used as the Activity argument for the permission
     * rationale check and request.
     */
    public static Activity sInstance;
    /**
     * Input field for the PIN to verify or the new PIN to set; each of those handlers clears it
     * once the command has been sent.
     */
    private EditText pwd;

    /***************************** Activity 事件处理 *********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, since initView looks up every control by id in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (mBLEDeviceIo == null) {
            mBLEDeviceIo = new BLEDeviceIo("", null);
        }
        sInstance=this;
        initView();

        // A Handler built without a Looper binds to the thread that creates it, here the main
        // thread, so handleMessage may touch views even when the message was posted from a
        // callback thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FOR_CONNECT:
                        showMsg("設備已連接");
                        setViewStatus(true);
                        break;

                    case MSG_FOR_DISCONNECT:
                        showMsg("設備已斷開");
                        setViewStatus(false);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Appends a CRLF and the text to whatever the log already holds; with "A" shown, showMsg("B")
     * leaves "A\r\nB", and an empty log gets a leading line break.
     */
    public void showMsg(String msg) {
        mMsgLog.setText(mMsgLog.getText() + "\r\n" + msg);
    }


    /**
     * obtainMessage takes a Message from the pool already targeted at mHandler, so sendToTarget
     * queues it for handleMessage on the main thread.
     */
    private void SendMessageToMainThread(int what, int arg1, int arg2, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Only the first result is read because the request asks for one permission; when it
            // was granted, performClick runs the connect listener again, which now passes the
            // check and scans. A denial does nothing.
            case REQUEST_CODE_ACCESS_COARSE_LOCATION:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        mBtnConnect.performClick();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * true disables connect and enables disconnect and every card command button; false does the
     * reverse. The clear button is never touched.
     */
    private void setViewStatus(Boolean connect) {
        if (connect) {
            mBtnConnect.setEnabled(false);
            mBtnDisconnect.setEnabled(true);

            mBtnGetDevStatus.setEnabled(true);
            mBtnGetVersion.setEnabled(true);

            mBtnReadMainMemory.setEnabled(true);
            mBtnWriteMainMemory.setEnabled(true);
            mBtnReadProtectMemory.setEnabled(true);
            mBtnWriteProtectMemory.setEnabled(true);

            mBtnReadPin.setEnabled(true);
            mBtnChangePin.setEnabled(true);
            mBtnVerifyPin.setEnabled(true);

        } else {

            mBtnConnect.setEnabled(true);
            mBtnDisconnect.setEnabled(false);

            mBtnGetDevStatus.setEnabled(false);
            mBtnGetVersion.setEnabled(false);

            mBtnReadMainMemory.setEnabled(false);
            mBtnWriteMainMemory.setEnabled(false);
            mBtnReadProtectMemory.setEnabled(false);
            mBtnWriteProtectMemory.setEnabled(false);

            mBtnReadPin.setEnabled(false);
            mBtnChangePin.setEnabled(false);
            mBtnVerifyPin.setEnabled(false);
        }
    }

    /**
     * Receives device events from mBLEDeviceIo; it never touches views directly but goes through
     * runOnUiThread or mHandler.
     */
    private IUKeyResponseCallback mUKeyResponseCallback = new IUKeyResponseCallback() {

        @Override
        public void onDeviceChanged(boolean isConnected, int errorId) {
            // errorId 2 only raises the toast and sends no connect or disconnect message, whatever
            // isConnected says.
            if (errorId == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 提示蓝牙卡电量不足
                        Toast.makeText(MainActivity.this, "蓝牙卡即将没电", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (!isConnected) {
                MyLog.d("IUKeyResponseCallback", "======ICBCBLEUKeyDevice---onDeviceChanged()-mState=");
                SendMessageToMainThread(MSG_FOR_DISCONNECT, 0, 0, null);
            } else {
                SendMessageToMainThread(MSG_FOR_CONNECT, 0, 0, null);
            }
        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onAutoConfigResult(boolean success, String result) {

        }

        @Override
        public void onAutoConfigProgressUpdate(int progress) {

        }

        @Override
        public void onLowBatteryVoltage() {

        }

    };

    /**
     * Sends 00 B0 F0 00 04 (0xB0 is READ BINARY) and answers false when the status word is not
     * 0x9000 or reply bytes 1, 2 and 3 are all zero; any other reply gives true. Byte 0 is never
     * looked at.
     */
    private boolean isPinAuth() {
        ByteArrayBuffer apdu = new ByteArrayBuffer(5);
        ByteArrayBuffer retData = new ByteArrayBuffer(20);//最大返回长度
        apdu.append(0x00);
        apdu.append(0xb0);
        apdu.append(0xf0);
        apdu.append(0x00);
        apdu.append(0x04);
        int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
        if (command == 0x9000) {
            if (retData.byteAt(1) == 0 && retData.byteAt(2) == 0 && retData.byteAt(3) == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when b is null, shorter than len, or len is 0; otherwise each byte becomes two
     * upper-case hex digits, so {0x0A, 0xFF} gives "0AFF".
     */
    public static final String bytesToHexString(byte b[], int len) {
        if (b == null || b.length < len || len == 0) {
            return null;
        }
        StringBuilder hs = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff" rather than
            // "ffffffff".
            String stmp = Integer.toHexString(b[i] & 0xFF);
            if (stmp.length() == 1)
                hs.append("0").append(stmp);
            else
                hs.append(stmp);
        }
        return hs.toString().toUpperCase();
    }

    /**
     * A null array gives "" here, but an empty array goes on to the two-argument form with len 0
     * and gives null.
     */
    public static final String bytesToHexString(byte[] b) {
        if (b != null) {
            return bytesToHexString(b, b.length);
        }
        return "";
    }

    // for judge the protected state
    private void getProtectMemoryInfo(byte[] fourBytes, StringBuffer protectMemoryInfo) {
        // Expands four bytes into 32 characters, lowest bit of each byte first, so 0x05 appends
        // "10100000" and 0x81 appends "10000001".
        for (int i = 0; i < 4; i++) {
            byte tmp = fourBytes[i];
            for (int j = 0; j < 8; j++) {
                if ((tmp & 0x01) == 0x01) {
                    protectMemoryInfo.append('1');
                } else {
                    protectMemoryInfo.append('0');
                }
                // Each shift moves the next bit into position 0; eight shifts per byte only ever
                // test the original bits 0 to 7, so sign bits shifted in from the top are never
                // read.
                tmp =(byte) ((tmp >> 1)&0xff);
            }
        }
    }

    /***************************** 初始化界面 *********************************/
    protected void initView() {
        // pwd is the editable PIN entry; mEtPassword, found further down, only displays.
        pwd = (EditText)findViewById(R.id.pwd);


        mBtnConnect = (Button) findViewById(R.id.btnConnect);
        mBtnConnect.setOnClickListener(new btnConnectOnClickListener());

        mBtnDisconnect = (Button) findViewById(R.id.btnDisconnect);
        mBtnDisconnect.setOnClickListener(new btnDisconnectOnClickListener());

        mBtnClearMsg = (Button) findViewById(R.id.btnClearMsg);
        mBtnClearMsg.setOnClickListener(new btnClearMsgListener());

        mBtnGetDevStatus = (Button) findViewById(R.id.btnGetDevStatus);
        mBtnGetDevStatus.setOnClickListener(new btnGetDevStatusListener());

        mBtnGetVersion = (Button) findViewById(R.id.btnGetFwVersion);
        mBtnGetVersion.setOnClickListener(new btnGetVersionListener());

        mBtnReadMainMemory = (Button) findViewById(R.id.btnReadMainMem);
        mBtnReadMainMemory.setOnClickListener(new btnReadMainMemoryListener());

        mBtnWriteMainMemory = (Button) findViewById(R.id.btnWriteMainMem);
        mBtnWriteMainMemory.setOnClickListener(new btnWriteMainMemoryListener());

        mBtnReadProtectMemory = (Button) findViewById(R.id.btnReadProtectMem);
        mBtnReadProtectMemory.setOnClickListener(new btnReadProtectMemoryListener());

        mBtnWriteProtectMemory = (Button) findViewById(R.id.btnWriteProtectMem);
        mBtnWriteProtectMemory.setOnClickListener(new btnWriteProtectMemoryListener());


        mBtnReadPin = (Button) findViewById(R.id.btnReadPin);
        mBtnReadPin.setOnClickListener(new btnReadPinListener());

        mBtnChangePin = (Button) findViewById(R.id.btnChangePin);
        mBtnChangePin.setOnClickListener(new btnChangePinListener());

        mBtnVerifyPin = (Button) findViewById(R.id.btnVerifyPIN);
        mBtnVerifyPin.setOnClickListener(new btnVerifyPinListener());
        // Runs before mEtPassword and mMsgLog are assigned, which is fine because setViewStatus
        // only uses the buttons.
        setViewStatus(false);

        mEtPassword = (EditText) findViewById(R.id.etPassword);
        mMsgLog = (TextView) findViewById(R.id.tvMsgLog);

        // The stored PIN is shown first, and the field is then overwritten below with the hex of a
        // fixed five-byte buffer.
        mEtPassword.setText(LocalStorage.getInstance(this).getString("pwd",""));
        mEtPassword.setEnabled(false);

        ByteArrayBuffer apduReturn = new ByteArrayBuffer(5);
        ByteArrayBuffer apdu = new ByteArrayBuffer(5);

        apdu.append(0x00);
        // -80 is the signed byte for 0xB0, the same READ BINARY instruction used elsewhere.
        apdu.append(-80);
        apdu.append(0x00);
        apdu.append(0x20);
        apdu.append(0x20);

        mEtPassword.setText(Utility.bytesToHexString(apdu.toByteArray()));

        // Round trip: the displayed hex text, with whitespace stripped, is parsed back to bytes
        // and copied into apduReturn so the log calls below can print both buffers.
        byte[] bytes = Utility.hexToBytes(mEtPassword.getText().toString().replaceAll("\\s*",""));

        for (int i=0;i<bytes.length;i++){
            apduReturn.append(bytes[i]);
        }

        Log.e("--------------",Utility.bytesToHexString(Utility.hexToBytes("FFFFFFFF")));
        Log.e("+++++apdu+++++",Utility.bytesToHexString(apdu.toByteArray()));
        Log.e("+++++apdu1++++",Utility.bytesToHexString(apduReturn.toByteArray()));


    }

    private class btnVerifyPinListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Whitespace is stripped before the six-hex-digit check, but the LocalStorage
            // comparison below uses the raw text and is exact and case sensitive: with "123456"
            // stored, "12 34 56" passes the first test and fails the second. With nothing stored
            // the expected value is "ffffff".
            if (!pwd.getText().toString().replaceAll("\\s*","").matches("[0-9A-Fa-f]{6}"))
            {
                ToastUtils.getShortToastByString(MainActivity.this,"请输入密码");
                return;
            }else if(!LocalStorage.getInstance(MainActivity.this).getString("pwd","ffffff").equals(pwd.getText().toString())){
                ToastUtils.getShortToastByString(MainActivity.this,"请输入正确密码");
                return;
            }


            ByteArrayBuffer apdu = new ByteArrayBuffer(8);
            //返回
            ByteArrayBuffer retData = new ByteArrayBuffer(20);//最大返回长度
            apdu.append(0x00);//CLA
            // INS 0x20 verifies the PIN, the five-byte header plus three PIN bytes filling the
            // eight-byte buffer.
            apdu.append(0x20);// 20 验证密码；24 更改密码；B0 查询
            apdu.append(0x00);//P1
            apdu.append(0x00);//P2
            // Lc is fixed at 3, so the input must be six hex digits (checked above). For example
            // "123456" gives 0x12 0x34 0x56.
            apdu.append(3);//代表长度是3

            byte[] bytes = Utility.hexToBytes(pwd.getText().toString().replaceAll("\\s*",""));
            for (int i=0;i<bytes.length;i++){
                apdu.append(bytes[i]);
            }

            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            // 0x6988 is the only code reported as a wrong PIN; every other non-success code is
            // shown in hex.
            if (0x9000 == command) {
                showMsg("验证PIN成功");
            } else if(0x6988 == command){
                showMsg("验证PIN失败");
            }else {
                showMsg("未插入卡设备返回码为" + Integer.toHexString(command));
            }

            pwd.setText("");
        }
    }

    private class btnChangePinListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Six hex digits, the three bytes that Lc 6 counts after 31 32 33.
            if(!pwd.getText().toString().replaceAll("\\s*","").matches("[0-9A-Fa-f]{6}")){
                ToastUtils.getShortToastByString(MainActivity.this,"请输入新密码");
                return;
            }

            // Header of five bytes plus the six data bytes that Lc counts.
            ByteArrayBuffer apdu = new ByteArrayBuffer(11);
            //返回
            ByteArrayBuffer retData = new ByteArrayBuffer(20);//最大返回长度
            apdu.append(0x00);//CLA
            apdu.append(0x24);// 20 验证密码；24 更改密码；B0 查询
            apdu.append(0x00);//P1
            apdu.append(0x00);//P2
            apdu.append(6);//代表長度是6 3+3

            // Three fixed bytes go first, then the three bytes parsed from pwd.
            apdu.append(0x31);
            apdu.append(0x32);
            apdu.append(0x33);

            byte[] bytes = Utility.hexToBytes(pwd.getText().toString().replaceAll("\\s*",""));
            for (int i=0;i<bytes.length;i++){
                apdu.append(bytes[i]);
            }

            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            if (0x9000 == command) {
                // Stores the raw pwd text, spaces included, which is the same form the verify
                // handler later compares with.
                LocalStorage.getInstance(MainActivity.this).putString("pwd",pwd.getText().toString());
                mEtPassword.setText(LocalStorage.getInstance(MainActivity.this).getString("pwd",""));
                showMsg("修改PIN成功");
            } else {
                showMsg("未插入卡设备返回码为" + Integer.toHexString(command));
            }

            pwd.setText("");
        }
    }

    private class btnReadPinListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // isPinAuth already sends this same read, so a successful read PIN costs two round
            // trips to the card.
            if (!isPinAuth()) {
                showMsg("權限不足，請驗證PIN");
                return;
            }

            ByteArrayBuffer apdu = new ByteArrayBuffer(5);
            apdu.append(0x00);
            // -80 and -16 are the signed bytes 0xB0 and 0xF0, giving 00 B0 F0 00 04, the command
            // isPinAuth sends.
            apdu.append(-80);
            apdu.append(-16);
            apdu.append(0x00);
            apdu.append(0x04);
            ByteArrayBuffer retData = new ByteArrayBuffer(20);//最大返回长度
            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            if (command == 0x9000) {
                // Shows the whole reply buffer as hex, not only four bytes.
                showMsg("读取PIN成功，其值为" + bytesToHexString(retData.toByteArray()));
            } else {
                showMsg("未插入卡设备返回码为" + Integer.toHexString(command));
            }
        }
    }

    /********************************** 保護位資料內容讀寫程式 *********************************/
    private class btnWriteProtectMemoryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!isPinAuth()) {
                showMsg("權限不足，請驗證PIN");
                return;
            }
            ByteArrayBuffer apdu = new ByteArrayBuffer(13);
            apdu.append(0x00);
            // -48 is 0xD0 (WRITE BINARY) and -128 is 0x80, so the header is 00 D0 80 04 08: P1
            // 0x80, P2 0x04, and Lc 8 for the eight data bytes that follow, thirteen bytes in all.
            apdu.append(-48);
            apdu.append(-128);
            apdu.append(0x04);
            apdu.append(0x08);
            apdu.append(-1);
            apdu.append(-1);
            apdu.append(-127);
            apdu.append(0x15);

            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(-1);
            apdu.append(-1);
            ByteArrayBuffer retData = new ByteArrayBuffer(32);
            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            if (command == 0x9000) {
                showMsg("已将卡片保護區4-11字节改为31 32 33 34 35 36 37 38");
            } else {
                showMsg("未插入卡设备返回码为" + Integer.toHexString(command));
            }
        }
    }

    /******** 读取保護位内容   ****************/
    private class btnReadProtectMemoryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // No isPinAuth check here, unlike the writes.
            ByteArrayBuffer apdu = new ByteArrayBuffer(5);
            apdu.append(0x00);
            apdu.append(-80);
            // Header 00 B0 80 00 80, where the final -128 is the length byte 0x80.
            apdu.append(-128);//P1 0x80: protection memory
            apdu.append(0x00);
            apdu.append(-128);
            ByteArrayBuffer retData = new ByteArrayBuffer(32);
            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            if (command == 0x9000) {

                showMsg("保護位內容為(表示從0-31字節是否已寫保護，其中1表示可寫，0表示已保護" + Utility.bytesToHexString(retData.toByteArray()));
            } else {
                showMsg("未插入卡设备返回码为" + Integer.toHexString(command));
            }
        }
    }

    /********    主空间读写程式    ********/
    private class btnWriteMainMemoryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!isPinAuth()) {
                showMsg("權限不足，請驗證PIN");
                return;
            }


            // 00 D0 00 20 then Lc 0x30, that is 48 data bytes, which with the five-byte header
            // fills the 53-byte buffer exactly; changing the data means changing Lc to match.
            ByteArrayBuffer apdu = new ByteArrayBuffer(53);
            apdu.append(0x00);
            apdu.append(-48);
            apdu.append(0x00);
            apdu.append(0x20);
            apdu.append(0x30);
            apdu.append(0x07);
            apdu.append(-50);
            apdu.append(-21);
            apdu.append(0x2b);
            apdu.append(0x18);
            apdu.append(0x68);
            apdu.append(-116);
            apdu.append(-113);
            apdu.append(-7);
            apdu.append(0x58);
            apdu.append(0x4f);
            apdu.append(-106);
            apdu.append(0x74);
            apdu.append(-99);
            apdu.append(0x6b);
            apdu.append(0x0d);
            apdu.append(0x5c);
            apdu.append(0x7c);
            apdu.append(0x53);
            apdu.append(0x2b);
            apdu.append(-56);
            apdu.append(-37);
            apdu.append(0x61);
            apdu.append(0x34);
            apdu.append(0x35);
            apdu.append(0x58);
            apdu.append(0x10);
            apdu.append(0x20);
            apdu.append(-69);
            apdu.append(-91);
            apdu.append(-60);
            apdu.append(-18);
            apdu.append(0x14);
            apdu.append(0x05);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x01);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x00);




            ByteArrayBuffer retData = new ByteArrayBuffer(32);
            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            if (command == 0x9000) {
                showMsg("已将卡片用户存储区前8字节改为31 32 33 34 35 36 37 38");
            } else {
                showMsg("未插入卡设备返回码为" + Integer.toHexString(command));
            }
        }
    }

    /********   读取主空间内容    ***********/
    private class btnReadMainMemoryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 00 B0 00 20 E0, where -32 is 0xE0 and so asks for 224 bytes, matching the 224-byte
            // reply buffer.
            ByteArrayBuffer apdu = new ByteArrayBuffer(5);
            apdu.append(0x00);
            apdu.append(-80);
            apdu.append(0x00);
            apdu.append(0x20);
            apdu.append(-32);

            ByteArrayBuffer retData = new ByteArrayBuffer(224);
            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            if (command == 0x9000) {
                // Shows the whole reply buffer, through the local bytesToHexString, which gives
                // null for an empty reply.
                showMsg("用户存储区前32字节为\n" + bytesToHexString(retData.toByteArray()));
            } else {
                showMsg("未插入卡设备返回码为" + Integer.toHexString(command));
            }
        }
    }

    /********   读取版本号   *********/
    private class btnGetVersionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Despite its name this buffer receives the four version bytes rather than holding a
            // command.
            ByteArrayBuffer apdu = new ByteArrayBuffer(4);//定義版本號陣列大小
            mBLEDeviceIo.getFirmwareVersion(apdu);
            String str = Integer.toString(apdu.byteAt(0)) + "."
                    + Integer.toString(apdu.byteAt(1)) + "."
                    + Integer.toString(apdu.byteAt(2)) + "."
                    + Integer.toString(apdu.byteAt(3));
            showMsg("当前固件版本号为" + str);
        }
    }

    /******   檢測是否已插入卡設備    *****/
    private class btnGetDevStatusListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads 00 B0 00 00 20 only to learn the status word; the reply data is ignored and
            // any code other than 0x9000 is reported as no card.
            ByteArrayBuffer apdu = new ByteArrayBuffer(5);
            ByteArrayBuffer retData = new ByteArrayBuffer(20);
            apdu.append(0x00);
            apdu.append(0xb0);
            apdu.append(0x00);
            apdu.append(0x00);
            apdu.append(0x20);

            int command = mBLEDeviceIo.sendCommand(apdu.toByteArray(), retData);
            if (command == 0x9000) {
                showMsg("卡设备已插入");
            } else {
                showMsg("未插入卡设备");
            }
        }
    }

    /*********   清除历史显示的信息   ********/
    private class btnClearMsgListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mMsgLog.setText("");
        }
    }

    /**********   斷開藍芽裝置     *************/
    private class btnDisconnectOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Buttons change here only when close returns 0x9000; the callback may also post a
            // disconnect through mHandler, which sets the same state.
            if (mBLEDeviceIo.close() == 0x9000) {
                showMsg("断开設備成功");
                setViewStatus(false);
            } else {
                showMsg("断开設備失败");
            }
        }
    }
    /**********   連接藍芽設備     *************/
    private class btnConnectOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showMsg("开始进行设备扫描");
            MyLog.d(TAG,"开始设备扫描");
            // Location permission is checked at runtime only from API 23 up; older versions go
            // straight to the scan.
            if (Build.VERSION.SDK_INT>=23) {
                int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // The rationale text only adds a log line; the request below is made either
                    // way.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(sInstance, "android.permission.ACCESS_COARSE_LOCATION")) {
                        showMsg("自Android 6.0开始需要打开位置权限才可以搜索到Ble设备");
                        MyLog.d(TAG, "自Android 6.0开始需要打开位置权限才可以搜索到Ble设备");
                    }
                    // requestPermissions returns at once; the scan starts again from
                    // onRequestPermissionsResult once the user has granted it.
                    ActivityCompat.requestPermissions(sInstance, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                    MyLog.d(TAG, "請求權限");
                    return;
                } else {
                    MyLog.d(TAG, "權限已被滿足");
                }
            }
            // init is called again on each connect click, before the scan, so
            // mUKeyResponseCallback is registered before any connection can be reported.
            mBLEDeviceIo.init(getApplicationContext(), mUKeyResponseCallback);
            mBLEDeviceIo.scanForBLEKey(new IBLEScanCallback() {

                @Override
                public void onResult(BluetoothDevice mDevices) {
                    // A null device means the scan found nothing; the buttons stay in the
                    // disconnected state.
                    if (mDevices == null) {
                        MyLog.d("btnConnectOnClickListner", "未扫描到设备");
                        showMsg("未扫描到设备");
                    } else {
                        MyLog.d("btnConnectOnClickListner", "已掃描到设备" + mDevices);
                        showMsg("已掃描到设备" + mDevices);
                        // The scan is stopped before connecting by address; the connect result is
                        // not handled here but comes back through onDeviceChanged and mHandler,
                        // which enable the card buttons.
                        mBLEDeviceIo.stopScan();
                        mBLEDeviceIo.mService.connect(getApplicationContext(), mDevices.getAddress());
                    }
                }
            });
        }
    }

}
