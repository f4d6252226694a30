/*
 * Drives a BLE smart-card key over a UART-style GATT service: it scans for the key, frames APDU
 * commands, writes them in 20-byte chunks and blocks until the reassembled reply arrives. init
 * must run first, since it stores the context and callback, creates the Handler and builds the
 * BLEUartService, whose events all land in mBLEInfoListener. That listener and the blocking send
 * and read loops share plain fields (mState, mWriteState, mRecvArray, recvLen, mIsRecvFirst,
 * bRecvResponseSuccess): the listener sets them from service events, and sendCommand and
 * getFirmwareVersion poll them with SystemClock.sleep. mCRCType selects one of two frame layouts,
 * both for sending and for parsing replies. Scan results reach the caller through
 * IBLEScanCallback, and link changes through IUKeyResponseCallback.onDeviceChanged.
 */
package cn.selnolor.ble_card_api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.selnolor.ble_card_api.bytearraybuffer.ByteArrayBuffer;

import com.norbero.bmt.tools.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BLEDeviceIo extends Activity {
    private static final int MSG_FOR_UPDATE_VIEW = 0;//更新界面指令
    private static final int TOAST_FOR_SHOW = 1;//显示Toast指令
    private static final int MSG_FOR_CLEAER_INPUT = 2;
    private static final int MSG_FOR_CLOSE_INPUT = 3;
    private static final int MSG_FOR_SHOWNOBUTTONDLG = 4;
    private static final int MSG_FOR_CLOSEDLG = 5;

    /**
     * mState holds one of these; this class only ever assigns CONNECTED and DISCONNECTED, and the
     * send and read loops test only for DISCONNECTED.
     */
    private static final int UART_PROFILE_READY = 10;
    private static final int UART_PROFILE_CONNECTED = 20;
    private static final int UART_PROFILE_DISCONNECTED = 21;

    /**
     * Counted in seconds: getFirmwareVersion multiplies it by 100 and polls every 10 ms, giving
     * 3000 polls or about 30 s.
     */
    private static final int APDU_RESP_TIMEOUT = 30;
    private static boolean isCheckingBLE=false;//表示当前是否在检测蓝牙设备，防止重复检测
    /**
     * Static, so it is shared by every instance; it is set while a matched scan result is being
     * handled and cleared at the end of that handling and by clearConnectStatus.
     */
    private static boolean isConnectingBLE=false;//表示当前是否在连接蓝牙设备，防止重复做连接
    private int mState = UART_PROFILE_DISCONNECTED;//表示蓝牙状态
    private String TAG = "BLEDeviceIo";
    private String strResponse = "";//用于获取蓝牙通信回来的信息
    private boolean bRecvResponseSuccess = false;
    private boolean bUkeySleep = false;//判断Ukey是否进入睡眠
    private Double iBatteryVoltageSuccess = 0.0;

    private int mLastError = 0;
    /**
     * Values for mCRCType; they choose the frame layout in sendCommand and the header parsing in
     * mBLEInfoListener.
     */
    public static final int CRC_TYPE_COMMON = 0;
    public static final int CRC_TYPE_XAC_BANK=1;
    public static final int BANK_ICBC=0;
    public static final int BANK_CCB=1;

    public BLEUartService mService = null;//蓝牙各种服务实现类
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothLeScanner mScanner = null;
    private static final int REQUEST_SELECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int BOND_TIMEOUT = 5;
    private static final long SCAN_PERIOD = 10;//检测时间周期
    private static final long SCAN_PERIOD_TURN = 10;
    private boolean mScanning;
    private static final int mMinRssi = -80;//信号强度，门限 下限 信号强度越大 值越小 越靠近零

    private Handler mHandler;
    private boolean mbPairing=false;//判断是否已经在做配对流程
    private int mWriteState=0;//0默认，1写成功，2写失败
    private boolean mbFindBleDev =false;//是否找到了设备的标记
    private long mStartTime = 0;
    private long mEndTime = 0;
    private boolean mIsScanWithBond = true;

    private boolean mSendEnable;
    private boolean mIsConnectError = false;
    private boolean mIsDiscoveredBHDCKey = false;
    private boolean mIsReadFinished = false;
    private byte[] txValue;
    public int mCRCType = CRC_TYPE_COMMON;
    /**
     * Holds one reply at a time: sendCommand and getFirmwareVersion clear it before each request,
     * and the listener fills it with the reply bytes after removing the header.
     */
    private ByteArrayBuffer mRecvArray = new ByteArrayBuffer(1024);//接收buffer
    /**
     * Length taken from the first notification of a reply; the listener compares the buffered byte
     * count against it to decide when the reply is complete.
     */
    private int recvLen = 0;
    /**
     * True while the next notification should start a new reply and carry the length header;
     * sendCommand sets it before writing, the listener clears it on the first chunk and sets it
     * again once the reply is complete.
     */
    private boolean mIsRecvFirst = true;
    private Context mContext;
    private byte[] mProtectKey = new byte[16];
    private byte[] mChannelKey;
    private boolean mNeedChannelKey = true;
    private String mStrSelDevName;//SN 名称
    private IBLEScanCallback mBLEScanCallback;
    private ArrayList<String> mCheckDeviceSnList = new ArrayList<String>();
    private int mBank = BANK_ICBC;
    private String mDiscoveredBHDCKeySn = "";
    private String mDiscoveredBLEKeySn = "";
    private boolean mIsDeviceAckReceived = false;
    private Boolean mbUserCancel = false;
    private Boolean mbUserConfirm=false;

    public static final boolean needBond = false;//是否需要配对

    //按指定时长反复显示Toast
    private void showMyToast(final Toast toast, final int cnt) {
        // A background Timer calls toast.show() every millisecond from the start, and a second
        // Timer cancels both the toast and the repeater after cnt milliseconds, so cnt is the
        // display time in ms.
        final Timer toasttimer = new Timer();
        toasttimer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 1);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                toasttimer.cancel();
            }
        }, cnt);

    }


    //初始化
    public void init(Context c, IUKeyResponseCallback callback) {

        MyLog.i(TAG,"initialize");
        // Must come before scanning or sending: mContext is needed by service_init and
        // scanForBLEKey, and mHandler by the scan timeout. The callback given here replaces the
        // one passed to the constructor.
        mContext = c;
        mCallback = callback;
        // Keeps an existing Handler on repeated calls; new Handler() binds to the calling thread's
        // Looper, so init must be called on a thread that has one.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        service_init();
    }



    //初始化蓝牙服务
    private boolean service_init() {
        // Creates the service only when none exists and returns the result of initialize; an
        // existing service counts as success. clearConnectStatus sets mService to null, so a later
        // init builds a fresh one.
        if (mService == null) {
            mService = new BLEUartService();
            mService.setBLEInfoListener(mBLEInfoListener);
            return mService.initialize(mContext);
        }else{
            return true;
        }
    }



    //设备连接状态回调函数
    private final BLEUartService.BLEInfoListener mBLEInfoListener = new BLEUartService.BLEInfoListener() {

        // Every event the service reports is dispatched here. Each branch only updates fields or
        // calls the callback; the blocking loops in sendCommand and getFirmwareVersion see those
        // changes by polling.
        @Override
        public void onBLEInfoUpdate(String action, BluetoothGattCharacteristic mCharacteristic) {
            if (action.equals(BLEUartService.ACTION_GATT_CONNECTED)) {
                MyLog.i("FFFFFF", "=========E_BLE_CONNECT_OK: ");
                mState = UART_PROFILE_CONNECTED;
            } else if (action.equals(BLEUartService.ACTION_GATT_DISCONNECTED)) {

                // clearConnectStatus is posted to the UI thread, but mState and the callback are
                // updated at once on the current thread, so a waiting sendCommand loop sees
                // DISCONNECTED without waiting for the posted reset.
                runOnUiThread(new Runnable() {

                    public void run() {
                        MyLog.d("77777777777777777",
                                "=============BLEUartService.ACTION_GATT_DISCONNECTED");
                        MyLog.d("77777777777777777",
                                "=============BLEUartService.ACTION_GATT_DISCONNECTED---clearConnectStatus()");

                        clearConnectStatus();
                    }
                });
                mState = UART_PROFILE_DISCONNECTED;
                if (mCallback != null) {
                    mCallback.onDeviceChanged(false, 0);
                }
            } else if (action.equals(BLEUartService.ACTION_DATA_AVAILABLE)) {
                // Each notification is one chunk of a reply; chunks are appended to mRecvArray
                // until the length test below reports the reply complete.
                txValue = mCharacteristic.getValue();
                if (txValue == null || txValue.length == 0) {
                    return;
                }

                String msg = bytesToHexString(txValue);
                Log.e("aaaa", msg);

                // A notification equal to this fixed hex string is kept out of reply framing when
                // a callback is set: it sets mIsDeviceAckReceived, reports onDeviceChanged(false,
                // 2) and its bytes never enter mRecvArray. Without a callback it goes through
                // normal framing.
                if (msg.equals("0006900301c1") && mCallback != null) {
                    mIsDeviceAckReceived = true;
                    mCallback.onDeviceChanged(false, 2);
                    return;
                }
                if (mIsRecvFirst) {
                    // The first chunk must hold the whole header: the 2 length bytes plus the 2
                    // bytes checked below in the common layout, or the 0x16 marker plus 2 length
                    // bytes in the bank layout. A shorter chunk is dropped and mIsRecvFirst stays
                    // true.
                    if (txValue.length < (mCRCType == CRC_TYPE_XAC_BANK ? 3 : 4)) {
                        return;
                    }
                    mIsRecvFirst = false;
                    if(mCRCType == CRC_TYPE_COMMON) {
                        // Big-endian length: bytes 00 0C give 0*256+12 = 12. In this layout the
                        // length includes the two length bytes themselves, the same way
                        // sendCommand builds its frames.
                        recvLen = (txValue[0] & 0xFF) * 256 + (txValue[1] & 0xFF);//get recv data length
                        MyLog.d(TAG, "recvLen[0]= " + txValue[0]);
                        MyLog.d(TAG, "recvLen[1] " + txValue[1]);
                        MyLog.d(TAG, "recvLen= " + recvLen);
                        if ((txValue[2] & 0xFF) == 0xF5 && (txValue[3] & 0xFF) == 0x5A) {
                            //如果收到F5 5A 表示蓝牙UKEY马上断开连接
                            MyLog.d("FFFFFF", "======蓝牙盾马上断开连接 ");
                            clearConnectStatus();
                            if (mCallback != null) {
                                mCallback.onDeviceChanged(false, 0);
                            }
                            return;
                        } else if ((txValue[2] & 0xFF) == 0xF5 && (txValue[3] & 0xFF) == 0x5B) {
                            //如果收到F5 5B 表示蓝牙UKEY正在进入休眠
                            MyLog.d("FFFFFF", "======蓝牙盾进入休眠 ");
                            bUkeySleep = true;
                            return;
                        } else {
                            // Drops the two length bytes and buffers the rest, which is the reply
                            // data followed by two trailing bytes that sendCommand later removes.
                            mRecvArray.append(txValue, 2, txValue.length - 2);
                        }
                    }else if(mCRCType == CRC_TYPE_XAC_BANK){
                        // Bank layout: marker 0x16, then a big-endian length in bytes 1 and 2;
                        // only the data after these three bytes is buffered.
                        if(txValue[0] == 0x16){
                            recvLen = (txValue[1] & 0xFF) * 256 + (txValue[2] & 0xFF);
                            MyLog.d(TAG, "recvLen[0]= " + txValue[0]);
                            MyLog.d(TAG, "recvLen[1] " + txValue[1]);
                            MyLog.d(TAG, "recvLen[2] " + txValue[2]);
                            MyLog.d(TAG, "recvLen= " + recvLen);
                            mRecvArray.append(txValue, 3, txValue.length - 3);
                        }
                    }
                } else {
                    // Later chunks carry no header and are appended whole.
                    mRecvArray.append(txValue, 0, txValue.length);
                }

                // With recvLen 12 the reply counts as complete once 10 bytes are buffered (recvLen
                // - 2). checkCRC always returns true, so the length alone decides. Setting
                // mIsRecvFirst readies the listener for the next reply, and bRecvResponseSuccess
                // ends the wait loop in sendCommand.
                if (mRecvArray.length() >= recvLen - 2 && checkCRC()) {
                    mIsRecvFirst = true;
                    bRecvResponseSuccess = true;
                }
            } else if (action.equals(BLEUartService.ACTION_EXTRA_DATA)) {
                MyLog.d(TAG, "BLEInfoListener:ACTION_EXTRA_DATA");

                // This is the result of the firmware-version read. It is appended whole with no
                // framing, a null value counts as empty, and mIsReadFinished ends the wait in
                // getFirmwareVersion.
                txValue = mCharacteristic.getValue();
                if (txValue == null) {
                    txValue = new byte[0];
                }
                if (txValue.length >= 2) {
                    MyLog.d(TAG, "recvLen[0]= " + txValue[0]);
                    MyLog.d(TAG, "recvLen[1] " + txValue[1]);
                }
                MyLog.d(TAG, "recvLen= " + txValue.length);

                mRecvArray.append(txValue, 0, txValue.length);
                MyLog.d(TAG, "mRecvArray append length= " + txValue.length);
                mIsReadFinished = true;
            } else if (action.equals(BLEUartService.ACTION_GATT_SERVICES_DISCOVERED)) {
                // Both notifications are enabled before the callback reports the device as
                // connected.
                mService.enableRXNotification();
                mService.enableTXNotification();
                if (mCallback != null) {
                    mCallback.onDeviceChanged(true, 0);

                }
            } else if (action.equals(BLEUartService.ACTION_DATA_TX_ENABLE)) {
                mSendEnable = true;
                bUkeySleep = false;
            } else if (action.equals(BLEUartService.ACTION_ERROR)) {
                mIsConnectError = true;
            } else if (action.equals(BLEUartService.ACTION_DATA_WRITE_SUCCEED)) {
                // sendCommand's write-wait loop reads this result and resets mWriteState to 0
                // after reading it.
                mWriteState = 1;
            } else if (action.equals(BLEUartService.ACTION_DATA_WRITE_FAILED)) {
                mWriteState = 2;
            }
        }

        //暂未做CRC校验，始终通过
        private boolean checkCRC() {
            return true;
        }
    };
    private String mExpectBindDeviceSn;//期望绑定的SN
    private IUKeyResponseCallback mCallback;

    /**
     * Only stores the expected SN and the callback; nothing works until init supplies a Context,
     * and init also replaces this callback.
     */
    public BLEDeviceIo(String expectBindDeviceSn, IUKeyResponseCallback cb) {
        mExpectBindDeviceSn = expectBindDeviceSn;
        mCallback = cb;
        MyLog.d("FFFFFF", "BLEDeviceIo---BLEDeviceIo()---mExpectBindDeviceSn=" + expectBindDeviceSn);
        MyLog.d("FFFFFF", "BLEDeviceIo---BLEDeviceIo()---callback="+cb);

    }


    /**
     * Lowercase hex of the first bEnd bytes, two digits per byte, so 0x0A becomes "0a". Returns
     * null when the array is null, shorter than bEnd, or bEnd is 0, so an empty array also gives
     * null.
     */
    public static final String bytesToHexString(byte[] bArray, int bEnd) {
        if (bArray != null && bArray.length >= bEnd && bEnd != 0) {
            StringBuilder sb = new StringBuilder(bEnd * 2);
            for (int i = 0; i < bEnd; i++) {
                String sTemp = Integer.toHexString(0xFF & bArray[i]);
                if (sTemp.length() == 1) sTemp = "0" + sTemp;
                sb.append(sTemp);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Whole-array form; it reads bArray.length first, so a null array throws NullPointerException
     * instead of returning null.
     */
    public static final String bytesToHexString(byte[] bArray) {
        return bytesToHexString(bArray, bArray.length);
    }

    /*实际写指令用的函数*/
    private int sendCommand(String strApduCmd, StringBuffer result) {
        // About 1000 polls of 100 ms each, roughly 100 s, to wait for the reply.
        int timeoutCnt = 1000;
        // Returns -907 when not connected, and sends no bytes.
        if (mState == UART_PROFILE_DISCONNECTED) {
            return -907;
        } else
            MyLog.d("!!!!!!!!", "sendCommand()---apdu=" + strApduCmd);

        MyLog.d("!!!!!!!!", "sendCommand()---mCRCType="+mCRCType);
        // The flags the listener will set are cleared before anything is written, so a success or
        // write result left over from an earlier command cannot end this command's waits.
        bRecvResponseSuccess = false;
        mWriteState = 0;
        byte[] mByteCmd = hexToBytes(strApduCmd);
        ByteArrayBuffer array = null;
        if(mCRCType == CRC_TYPE_COMMON) {
            // Common frame: 2-byte big-endian total length (payload + 4), the payload, then a CRC
            // over the length bytes and payload, high byte first. A 5-byte APDU gives a 9-byte
            // frame that starts 00 09, and the CRC covers its first 7 bytes.
            array = new ByteArrayBuffer(mByteCmd.length + 4);
            array.clear();
            array.append((mByteCmd.length + 4) / 256);//2个字节存储长度，前半部分 MSB 高位数
            array.append((mByteCmd.length + 4) % 256);//2个字节存储长度，后半部分 LSB 地位数
            array.append(mByteCmd, 0, mByteCmd.length);
            long crcs = CRCB(array.toByteArray(), mByteCmd.length + 2);//CRC校验
            array.append((byte) ((crcs >> 8) & 0xff));
            array.append((byte) (crcs & 0xff));
        }else if(mCRCType == CRC_TYPE_XAC_BANK){
            // Bank frame: marker 0x15, big-endian length of payload + 2, the payload, then a CRC
            // over the payload alone, low byte first. A 5-byte APDU gives a 10-byte frame that
            // starts 15 00 07.
            array = new ByteArrayBuffer(mByteCmd.length + 5);
            array.clear();
            array.append(0x15);// addBLEHeader
            array.append((mByteCmd.length + 2) / 256);//2个字节存储长度，前半部分 MSB 高位数
            array.append((mByteCmd.length + 2) % 256);//2个字节存储长度，后半部分 LSB 地位数
            array.append(mByteCmd, 0, mByteCmd.length);
            long crcs = CRCB(mByteCmd, mByteCmd.length);//CRC校验
            array.append((byte) (crcs & 0xff));
            array.append((byte) ((crcs >> 8) & 0xff));
        }

        MyLog.d("!!!!!!!!","000000======array.length()="+array.length());
        int index = 0;
        // Reply parsing is reset and the buffer emptied before the first chunk goes out, so no
        // reply chunk can arrive ahead of the reset.
        mIsRecvFirst = true;
        ByteArrayBuffer dataArray = new ByteArrayBuffer(20);
        mRecvArray.clear();
        // Full 20-byte chunks are written one at a time. A 45-byte frame gives chunks at offsets 0
        // and 20 here and a 5-byte tail at offset 40 below.
        for (; index < array.length() / 20; index++) {
            dataArray.clear();
            dataArray.append(array.toByteArray(), index * 20, 20);
            if (mService == null) {
                return -1;
            }
            MyLog.d("!!!!!!!!","000000======dataArray.toByteArray().toString()="+dataArray.toByteArray().toString());
            mService.writeRXCharacteristic(dataArray.toByteArray());
            //等待写入完成
            int i = 0;
            // Waits for the listener's write result in 100 ms steps. After 500 steps (about 50 s)
            // it stops waiting and sends the next chunk anyway; a reported write failure ends the
            // call with -1.
            for(; ; i++){
                SystemClock.sleep(100);
                if (i >= 500) {
                    break;
                }
                if(mWriteState == 1){
                    mWriteState = 0;
                    break;
                }else if(mWriteState == 2){
                    mWriteState = 0;
                    return -1;
                }
            }
        }

        // The tail chunk is written without waiting for a write result. Its length, (payload + 4)
        // % 20 or (payload + 5) % 20, is the frame length modulo 20 for each layout.
        if (array.length() % 20 > 0) {
            dataArray.clear();
            if(mCRCType == CRC_TYPE_COMMON) {
                dataArray.append(array.toByteArray(), index * 20, (mByteCmd.length + 4) % 20);
            }else if(mCRCType == CRC_TYPE_XAC_BANK){
                dataArray.append(array.toByteArray(), index * 20, (mByteCmd.length + 5) % 20);
            }
            if (mService == null) {
                return -1;
            }

            mService.writeRXCharacteristic(dataArray.toByteArray());
        }

        // Ends on disconnect, on a complete reply, or once the count drops below zero.
        while (mState != UART_PROFILE_DISCONNECTED
                && !bRecvResponseSuccess && timeoutCnt >= 0) {
            SystemClock.sleep(100);
            timeoutCnt--;
        }

        SystemClock.sleep(100);

        // The timeout is checked first, so an exhausted count reports -906 even if the link also
        // dropped; a disconnect without a complete reply gives -1.
        if (timeoutCnt <= 0) {//超时的情况
            MyLog.i("!!!!!!!!", "=========recv: " + bytesToHexString(mRecvArray.toByteArray()));
            return -906;//超时错误
        } else if (false == bRecvResponseSuccess) {//还有一种情况没有返回包
            mIsRecvFirst = true;
            return -1;
        }
        //获取resultByte[正常处理 ]
        byte[] resultByte = mRecvArray.toByteArray();
        if (resultByte.length < 2) {
            mIsRecvFirst = true;
            return -1;
        }
        String res = bytesToHexString(resultByte);
        result.append(res.toCharArray(), 0, res.length() - 4);//添加回传数据
        MyLog.i("!!!!!!!!", "recv: " + res);

        // 0x9000 here only means a reply arrived; the public sendCommand parses the card's own
        // status from result.
        return 0x9000;//从0x9000开始算，成功
    }

    //发送获取软件版本的命令
    public void getFirmwareVersion(ByteArrayBuffer array) {
        // The done flag and buffer are cleared before the read request, so a late result from an
        // earlier read cannot end this wait.
        mIsReadFinished = false;
        mRecvArray.clear();
        if (mService == null) {
            return;
        }
        mService.readFwVersionChar();
        int timeoutCnt = APDU_RESP_TIMEOUT * 100;//最多等30秒
        // Stops on the listener's ACTION_EXTRA_DATA, on disconnect, or after 3000 polls of 10 ms.
        while (mIsReadFinished == false && mState != UART_PROFILE_DISCONNECTED && timeoutCnt-- > 0) {
            SystemClock.sleep(10);
        }

        // With fewer than 4 bytes nothing is appended and the caller's array is left unchanged;
        // otherwise the first 4 bytes are copied as the version parts and logged separated by
        // dots.
        if (mRecvArray.toByteArray().length >= 4) {
            array.append(mRecvArray.toByteArray(), 0, 4);
            MyLog.w("getFirmwareVersion", "版本号为" + mRecvArray.byteAt(0) + "." + mRecvArray.byteAt(1) + "." + mRecvArray.byteAt(2) + "." + mRecvArray.byteAt(3));
        }
    }

    //发送APDU指令，返回状态字，响应数据（不含状态字）写入response
    public int sendCommand(byte[] apdu, ByteArrayBuffer response) {
        StringBuffer strApdu = new StringBuffer();
        int index = 0;
        for (int i = 0; i < apdu.length; i++) {
            // OR-ing with 0xFFFFFF00 makes toHexString always give 8 digits, and substring(6)
            // keeps the last two, so 0x0A becomes "0a" with its leading zero.
            strApdu.append(Integer.toHexString(apdu[i] & 0xFF | 0xFFFFFF00).substring(6));
        }
        StringBuffer result = new StringBuffer();
        int ret = -313;
        int sw;
        try {
            // A transport exception becomes -313, and any transport result other than 0x9000 is
            // returned as is; negative results therefore mean the exchange failed, and other
            // results are card status words.
            sw = sendCommand(strApdu.toString(), result);
        } catch (Exception e) {
            e.printStackTrace();
            sw = -313;
        }
        if (sw != 0x9000) {
            return sw;
        }
        // result is hex text, so it needs an even length of at least 4 to split SW1 and SW2 off
        // its last four digits.
        if (result.length() % 2 == 0 && result.length() >= 4) {
            int pos = result.length() - 4;
            int sw1 = Integer.parseInt(result.substring(pos, pos + 2), 16);
            int sw2 = Integer.parseInt(result.substring(pos + 2, pos + 4), 16);
            // SW1 0x61 means more data is waiting on the card. SW2 becomes the length of a GET
            // RESPONSE, so a reply ending 6110 sends 00C0000010; the status and data then come
            // from that second reply, and the first reply's data is discarded.
            if (sw1 == 0x61) {
                //61XX 取剩余响应数据
                String getResponse = "00C00000" + result.substring(pos + 2, pos + 4);
                result.delete(0, result.length());
                try {
                    ret = sendCommand(getResponse, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or too-short second reply gives -351, as does a malformed first reply
                // below.
                if (ret != 0x9000 || result.length() < 4) {
                    return -351;
                }
                pos = result.length() - 4;
                sw1 = Integer.parseInt(result.substring(pos, pos + 2), 16);
                sw2 = Integer.parseInt(result.substring(pos + 2, pos + 4), 16);
            }
            // For example, 90 00 gives 0x9000.
            int status = sw1 * 256 + sw2;
            response.clear();
            // Turns each hex pair before the status word back into a byte; response is cleared
            // first, so it holds only this reply's data.
            for (; index < result.length() - 4; index += 2) {
                response.append(Integer.parseInt(result.substring(index, index + 2), 16));
            }
            return status;
        }
        return -351;
    }

    //发送APDU指令，直接返回响应的十六进制字符串
    public String sendCommandR(byte[] apdu, ByteArrayBuffer response) {
        // Uses the same hex encoding as sendCommand. The transport result code is ignored, and an
        // exception is only printed; every failure path leaves result empty, so a failed exchange
        // returns an empty string. On success the text still ends with the status word.
        StringBuffer strApdu = new StringBuffer();
        for (int i = 0; i < apdu.length; i++) {
            strApdu.append(Integer.toHexString(apdu[i] & 0xFF | 0xFFFFFF00).substring(6));
        }
        StringBuffer result = new StringBuffer();
        try {
            sendCommand(strApdu.toString(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private void setLastError(int err) {
        synchronized (this) {
            mLastError = err;
        }
    }

    /**
     * Read-and-clear: returns the stored error and resets it to 0, so a second call returns 0.
     */
    private int getLastError() {
        int ret = mLastError;
        setLastError(0);
        return ret;
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first; with an odd-length string the
     * last character is ignored. Values above 127 are shifted by 256 into the signed byte range,
     * so "ff" becomes -1.
     */
    public static byte[] hexToBytes(String str) {
        char[] chrArr = str.toCharArray();
        byte[] byteArr = new byte[chrArr.length / 2];

        for (int i = 0; i < byteArr.length; i++) {
            int bInt = (Character.digit(chrArr[2 * i], 16) << 4)
                    | Character.digit(chrArr[2 * i + 1], 16);
            if(bInt > 127)byteArr[i] = (byte) (bInt-256);
            else byteArr[i] = (byte) bInt;
        }
        return byteArr;
    }

    /**
     * Bit-by-bit reflected CRC-16. It starts at 0xFFFF and takes each bit from the least
     * significant up: when that bit XOR the low bit of crc is 1, it shifts right and folds in
     * 0x8408, otherwise it just shifts right. The result is complemented at the end, matching the
     * CRC-16/X-25 parameters. Only the first length bytes are read, so length must not exceed the
     * array size; length 0 returns 0.
     */
    public static long CRCB(byte[] bytesData, int length) {
        long i;
        long data;
        long crc = 0xffff;
        if (length == 0) {
            return (~crc) & 0xffff;
        }

        int t = 0;
        do {
            for (i = 0; i < 8; i++) {
                data = bytesData[t] & 0xff;
                data = data >> i;

                data ^= crc;
                data = data & 0x01;

                crc = (data == 0 ? 0 : 0x8408) ^ (crc >> 1);
            }
            t++;
        } while (t < length);
        return ((~crc) & 0xffff);
    }

    // 停止扫描SN的方法
    public void stopScan()
    {
        // Does nothing when no scan is running; mBtAdapter is already set whenever mScanning is
        // true, because only scanForBLEKey starts a scan.
        if (mScanning == true) {
            mScanning = false;
            MyLog.i("xxxxxx", "scanLeDevice");
            mBtAdapter.stopLeScan(mLeScanForSNCallback);
        }
    }

    /**
     * Needs mHandler from init, and mBtAdapter and mBLEScanCallback from scanForBLEKey.
     */
    private void scanLeDeviceForSN(final boolean enable) {
        if (enable) {
            mScanning = true;

            mBtAdapter.startLeScan(mLeScanForSNCallback);
            //5秒后仍在扫描，则回调空结果
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanning == true) {
                        mBLEScanCallback.onResult(null);
                    }
                }
            }, 5000L);
        } else {
            mScanning = false;
            MyLog.i("xxxxxx", "scanLeDevice:false");
            mBtAdapter.stopLeScan(mLeScanForSNCallback);
        }
    }

    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    /**
     * Falls back to "unknown-device" when the device reports no name; scanRecord appears only in
     * the log text and is not parsed.
     */
    private String getBleDeviceName(BluetoothDevice device, byte[] scanRecord) {
        String deviceName = device.getName();
        Log.d("FFFFFF22", "======BLE设备---MAC地址：=" + device.getAddress());
        Log.d("FFFFFF22", "======BLE设备---Name：=" + device.getName());
        Log.d("FFFFFF22", "======BLE设备---解析scanRecord：=" + device.getName());
        Log.d("FFFFFF22", "======BLE设备---解析scanRecord中的设备名：=" + device.getName());
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = device.getName();
        }
        return TextUtils.isEmpty(deviceName) ? "unknown-device" : deviceName;
    }


    private BluetoothAdapter.LeScanCallback mLeScanForSNCallback = new BluetoothAdapter.LeScanCallback() {


        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             final byte[] scanRecord) {
            // Each result is handled on the UI thread, so handling of one result finishes before
            // the next begins.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (true == isConnectingBLE) {
                        return;
                    }

                    String deviceName = device.getName();

                    if (TextUtils.isEmpty(deviceName)) {
                        deviceName = device.getName();
                        if (TextUtils.isEmpty(deviceName)) {
                            deviceName = "未知设备";
                        }
                    }
                    MyLog.d("FFFF1111", "deviceName" + deviceName);

                    // A device is accepted only if its scan record, as hex, contains this fixed
                    // byte sequence and the device has a name; all other results are ignored.
                    if ((Utility.bytesToHexString(scanRecord).contains("20D153595251")) && StringUtil.isNotNull(device.getName())) {
                        if (mBtAdapter == null || mService == null) {
                            return ;
                        }
                        // isConnectingBLE is set here and cleared a few lines below within the
                        // same UI-thread run.
                        isConnectingBLE = true;
                        MyLog.i("xxxxxx", "BluetoothAdapter.LeScanCallback-4");



                        String snDeviceName="";
                        snDeviceName = device.getName();

                        MyLog.d("FFFFFF", "======BLE设备---解析scanRecord中的SN：=" + snDeviceName);

                        String snKey = snDeviceName;
                        if (snDeviceName.length() == 0) {//没有SN用设备名最后四个字符
                            snKey = deviceName.substring(deviceName.length() - 4);
                        }

                        //保存PND
                        if (!mDiscoveredBLEKeySn.contains(snKey)) {
                            if (mDiscoveredBLEKeySn.length() > 0) {
                                mDiscoveredBLEKeySn = mDiscoveredBLEKeySn + "||";
                            }
                            mDiscoveredBLEKeySn = mDiscoveredBLEKeySn + snKey;
                        }

                        mDiscoveredBLEKeySn = snDeviceName;
                        isConnectingBLE=false;
                        MyLog.e("FFFFFF", "截取到的序列号:" + mDiscoveredBLEKeySn);
                        // A match reports the device but leaves the scan running and mScanning
                        // set. Until stopScan is called, the 5-second check in scanLeDeviceForSN
                        // can still report null.
                        if(mBLEScanCallback != null){
                            mBLEScanCallback.onResult(device);
                        }
                    }
                }
            });
        }

    };


    /**
     * When a device name starts with mPrefixDevName, stores the rest of the name in
     * mDiscoveredBHDCKeySn and sets mIsDiscoveredBHDCKey; "BTSmartCard1234" gives "1234". It never
     * connects and never calls back.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallbackWithoutConnect = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             final byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String deviceName1 = device.getName();

                    MyLog.d("FFFFFF11", "======BLE设备---MAC地址：=" + device.getAddress());
                    MyLog.d("FFFFFF11", "======BLE设备---Name：=" + device.getName());
                    MyLog.d("FFFFFF11", "======BLE设备---解析scanRecord：=" + Utility.bytesToHexString(scanRecord));
                    MyLog.d("FFFFFF11", "======BLE设备---解析scanRecord中的设备名：=" + device.getName());


                    if (TextUtils.isEmpty(deviceName1)) {
                        deviceName1 = device.getName();
                        if (!TextUtils.isEmpty(deviceName1)) {
                            if (deviceName1.startsWith(mPrefixDevName)) {
                                mDiscoveredBHDCKeySn = deviceName1.substring(mPrefixDevName.length());
                                mIsDiscoveredBHDCKey = true;
                            }
                        }
                    } else if (device != null) {
                        if (!TextUtils.isEmpty(device.getName())) {
                            if (device.getName().startsWith(mPrefixDevName)) {
                                mDiscoveredBHDCKeySn = deviceName1.substring(mPrefixDevName.length());
                                mIsDiscoveredBHDCKey = true;
                            }
                        }
                    }
                }
            });
        }
    };

    //扫描 蓝牙，过滤蓝牙设备
    public int scanForBLEKey(IBLEScanCallback cb) {
        // The adapter is fetched once and kept. The error codes are -902 without the BLE feature
        // and -903 below API 18.
        if (mBtAdapter == null) {

            if (!mContext.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                return -902;
            }

            final BluetoothManager bluetoothManager = (BluetoothManager)
                    mContext.getSystemService(Context.BLUETOOTH_SERVICE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return -903;
            }
            mBtAdapter = bluetoothManager.getAdapter();
        }

        // Checks if Bluetooth is supported and enabled on the device.
        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
            // Returns -415 when there is no adapter or Bluetooth is switched off.
            return -415;
        }

        // The callback is stored before the scan starts. 0x9000 only means the scan began;
        // devices, or null after 5 s, arrive later through cb.
        mBLEScanCallback = cb;
        scanLeDeviceForSN(true);
        MyLog.d(TAG, "ScanForBle Leave");
        return 0x9000;
    }

    /**
     * Synchronized reset that also clears the two static flags for all instances. It closes and
     * drops the service, so sendCommand then returns -907 and a new init is needed to rebuild the
     * service; it also sets mbUserCancel.
     */
    public synchronized void clearConnectStatus() {
        mState = UART_PROFILE_DISCONNECTED;
        mSendEnable = false;
        isCheckingBLE = false;
        isConnectingBLE = false;
        mChannelKey = null;
        bRecvResponseSuccess = false;

        MyLog.d("FFFFFF", Thread.currentThread().getName()+"=========clearConnectStatus()---mService ="+mService);
        if (mService != null) {
            mService.close();
            mService = null;
            mChannelKey = null;
        }

        mbUserCancel = true;
    }

    private boolean createBond(BluetoothDevice device) {
        MyLog.d("FFFFFF","======Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
        // API 19 and later call the public createBond; older versions go through reflection.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? device.createBond() : createBondApi18(device);
    }

    /**
     * 蓝牙配对调用的方法
     * Android版本19以下通过反射调用createBond()的方法
     */
    public static boolean createBondApi18(BluetoothDevice remoteDevice) {
        // Any reflection failure is logged and returns false, the same result as a refused bond.
        try {
            Method createBondMethod = remoteDevice.getClass().getMethod("createBond");
            if (createBondMethod != null) {
                return ((Boolean) createBondMethod.invoke(remoteDevice)).booleanValue();
            }
        } catch (Exception e) {
            MyLog.e("BondHelper", "An exception occurred while creating bond", e);
        }

        return false;
    }

    //断开蓝牙盾连接并清除
    public int disconnect() {

        // Sleeps 500 ms before and 200 ms after asking the service to disconnect. mState and
        // mService are left as they are here; the listener's disconnect branch resets them.
        MyLog.d("#########", "BLEDeviceIo---disconnect()");
        SystemClock.sleep(500);

        if (mService != null) {
            mService.disconnect();
        }
        isCheckingBLE = false;
        SystemClock.sleep(200);
        return 0x9000;
    }

    //关闭
    public int close() {
        // Closes the service but keeps mService and mState, unlike clearConnectStatus.
        MyLog.d("#########", "BLEDeviceIo---close()");
        if (mService != null) {
            mService.close();
        }
        return 0x9000;
    }

    private boolean start = false;

    /**
     * Name prefix that mLeScanCallbackWithoutConnect matches and strips.
     */
    private String mPrefixDevName = "BTSmartCard";

}
