/*
 * Drives a Bluetooth card reader through one BLEDeviceIo built in the constructor and shared by
 * every method. init asks for coarse location on API 23 and later and gives the device the
 * application context and a callback, and connect stops scanning and connects by address. Card
 * type is worked out from the four-byte firmware version. The read, write and PIN methods each
 * build a fresh command buffer, send it and turn the returned status into a hex string, a boolean
 * or an empty string. read256 and read442Old256 chain into a second read that appends the next
 * block.
 */
package com.norbero.bmt.obj;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.selnolor.ble_card_api.BLEDeviceIo;
import cn.selnolor.ble_card_api.IUKeyResponseCallback;
import cn.selnolor.ble_card_api.Utility;
import cn.selnolor.ble_card_api.bytearraybuffer.ByteArrayBuffer;

import com.tencent.mid.util.StringHelper;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.main.BLEAct;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

//蓝牙操作
public class BLEFution {
    /**
     * Builds ISO 7816-style APDUs (CLA, INS, P1, P2, P3, data) and sends them through BLEDeviceIo.
     * A status of 0x9000 is treated as success. init sends this as its request code.
     */
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION=1;
    /**
     * Kept for toasts and, in init, cast to Activity, so it must be an Activity when init runs.
     */
    private Context context;
    /**
     * Shared by every command; connect also reaches its mService field directly.
     */
    private BLEDeviceIo mBLEDeviceIo;
    private Handler mHandler;

    public static final int MSG_FOR_CONNECT = 0;
    public static final int MSG_FOR_DISCONNECT = 1;

    public BLEFution(Context context,Handler mHandler){
        this.context=context;
        this.mHandler = mHandler;
        mBLEDeviceIo = new BLEDeviceIo("", null);
    }

    /**
     * Returns false right after requesting the permission, so the device stays uninitialised on
     * that path and init has to run again once the permission is granted.
     */
    public boolean init(IUKeyResponseCallback callback){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast appears only when Android reports an earlier refusal; the
                // permission request below is made either way.
                if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                    ToastUtils.getShortToastByString(context,"自Android 6.0开始需要打开位置权限才可以搜索到Ble设备");
                }
                // The request code lets the activity match the permission result to this call.
                ActivityCompat.requestPermissions((Activity) context,new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_CODE_ACCESS_COARSE_LOCATION);
                return false;
            }else{
                mBLEDeviceIo.init(context.getApplicationContext(),callback);
            }
        }
        // Below API 23 this is the only initialisation and no permission check is made.
        mBLEDeviceIo.init(context.getApplicationContext(),callback);
        return true;
    }

    public BLEDeviceIo getBLEDeviceIo(){
        return mBLEDeviceIo;
    }

    /**
     * stopScan runs before connecting; any exception from either call, including a null mService,
     * shows a toast and yields false.
     */
    public boolean connect(Context context,String address){
        try{
            mBLEDeviceIo.stopScan();
            return mBLEDeviceIo.mService.connect(context, address);
        }catch (Exception e){
            ToastUtils.getShortToastByString(context,"蓝牙卡已连接或者已断电");
        }
        return  false;
    }

    /**
     * 判断是不是102卡
     */
    public boolean is102Card(){
        String version = getVersion();
        if(StringUtil.isNotNull(version) && version.startsWith("1")){
            return true;
        }
        return false;
    }

    /**
     * 判断北京卡
     */
    public boolean isBeiJin(){
        if (getVersion().equals("0.0.0.2")){
            return true;
        }
        return false;
    }

    /**
     * 获取蓝牙卡版本
     * @return
     */
    public String getVersion(){
        // A new firmware read goes over the link on every call, so is102Card, isBeiJin and
        // getCardVersion each query the card again.
        ByteArrayBuffer cardFirmwareVersion = new ByteArrayBuffer(4);
        mBLEDeviceIo.getFirmwareVersion(cardFirmwareVersion);
        // Each byte is written in decimal and joined with dots, e.g. bytes 00 00 00 02 give
        // 0.0.0.2.
        return Integer.toString(cardFirmwareVersion.byteAt(0))+"."+Integer.toString(cardFirmwareVersion.byteAt(1))+"."+Integer.toString(cardFirmwareVersion.byteAt(2))+"."+Integer.toString(cardFirmwareVersion.byteAt(3));
    }

    /**
     * 获取蓝牙卡版本
     * @return
     */
    public String getCardVersion(){
        ByteArrayBuffer cardFirmwareVersion = new ByteArrayBuffer(4);
        mBLEDeviceIo.getFirmwareVersion(cardFirmwareVersion);
        // Only the second version byte, e.g. 3 for a card whose full version is 0.3.0.1.
        return Integer.toString(cardFirmwareVersion.byteAt(1));
    }


    /**
     * 判断是不是新卡
     * @return
     */
    public boolean isDataRight(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(9);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(20);
//        CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xB0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x50);
        // Reads 0x50 = 80 bytes from offset 0; sendCommandR returns the reply as a string, only
        // 55009000 or 55029000 give true, and 55019000 or any other reply gives false.
        String rtn = mBLEDeviceIo.sendCommandR(tx_buffer.toByteArray(), rx_buffer);
        if(rtn.equals("55009000") || rtn.equals("55029000")){
            return true;
        }else if(rtn.equals("55019000")){
            return false;
        }else{
            return false;
        }
    }

    /**
     * 读生产爱你旧
     */
    public String getOldPin(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(9);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(20);
//        CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xB1);
        tx_buffer.append((byte) 0xF1);
        tx_buffer.append((byte) 0x01);
        tx_buffer.append((byte) 0x04);
        String rtn = String.valueOf(mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer));
        return rtn.substring(1,4);
    }

    public String read442Old256(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xC0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x80);
        // Asks for 0x80 = 128 bytes at P1 P2 = 0x0000; on 0x9000 read442Old128 reads the next 128
        // at P1 P2 = 0x0080 and appends, and a failure at either step returns an empty string,
        // dropping any block already read.
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            return read442Old128(Utility.bytesToHexString(rx_buffer.toByteArray()));
        } else {
            return "";
        }
    }

    public String read442Old128(String old128){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xC0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x80);
        tx_buffer.append((byte) 0x80);
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            // The caller's block comes first and this block's hex follows it.
            return old128 + Utility.bytesToHexString(rx_buffer.toByteArray());
        } else {
            return "";
        }
    }

    public String read102Old64(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xC0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x80);
        // The same command as the first step of read442Old256, but with no second read: one
        // 128-byte block as hex.
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            return Utility.bytesToHexString(rx_buffer.toByteArray());
        } else {
            return "";
        }
    }

    /**
     * 关卡
     */
    public String closeCard(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(9);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3

        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xB2);
        tx_buffer.append((byte) 0xF2);
        tx_buffer.append((byte) 0x02);
        tx_buffer.append((byte) 0x05);

        // Any status other than 0x9000 gives an empty string; otherwise the response bytes come
        // back as hex.
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            return Utility.bytesToHexString(rx_buffer.toByteArray());
        } else {
            return "";
        }
    }

    /**
     * 初始化pin密码
     */
    public boolean initPin(String mPin){
        // Six hex digits, the three PIN bytes that P3 declares; anything else is refused here.
        if(StringUtil.isNotNull(mPin) && mPin.length()==6){
            int rtn;
            ByteArrayBuffer tx_buffer = new ByteArrayBuffer(8);
            ByteArrayBuffer rx_buffer = new ByteArrayBuffer(20);
//        CLA,INS,P1,P2,P3,{PIN}
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x20);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x03);
            // Six hex digits become three bytes, e.g. 123456 gives 0x12 0x34 0x56.
            byte[] bytpin = Utility.hexToBytes(mPin);
            for (byte aBytpin : bytpin) {
                tx_buffer.append(aBytpin);
            }

            rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
            if (rtn == 0x9000) {
                return true;
            } else {
                // Status 0x6988 also closes the BLEAct screen through ActivityTools; any other
                // failure only returns false.
                if(rtn == 0x6988){
                    ActivityTools.destoryActivity(BLEAct.class.getName());
                }
                return false;
            }
        }else{
            // No command is sent for a null or wrong-length PIN; the user gets a toast instead.
            ToastUtils.getShortToastByString(context,"检验密码失败，请联系管理员");
            return  false;
        }
    }

    /**
     * 初始化pin密码(102)
     */
    public boolean initPin102(String mPin){
        if(StringUtil.isNotNull(mPin) && mPin.length()>=4){
            int rtn;
            ByteArrayBuffer tx_buffer = new ByteArrayBuffer(8);
            ByteArrayBuffer rx_buffer = new ByteArrayBuffer(20);
            // Only the first two bytes are sent, so at least four hex digits: "1234" becomes
            // 0x12 0x34.
            byte[] result = StringHelper.hexStringToBytes(mPin);
//        CLA,INS,P1,P2,P3,{PIN}
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x20);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x02);
            tx_buffer.append(result[0]);
            tx_buffer.append(result[1]);

            rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
            if (rtn == 0x9000) {
                return true;
            } else {
                // As in initPin, 0x6988 also closes BLEAct, and the remaining failures just return
                // false.
                if(rtn == 0x6988){
                    ActivityTools.destoryActivity(BLEAct.class.getName());
                }
                return false;
            }
        }else{
            ToastUtils.getShortToastByString(context,"检验密码失败，请联系管理员");
            return  false;
        }
    }


    /**
     * 生产卡读256
     */
    public String read256(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xB0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x80);
        // Reads 128 bytes from offset 0, then read128 fetches the 128 at offset 0x80, giving the
        // first 256 bytes as hex, or an empty string if either read fails.
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            return read128(Utility.bytesToHexString(rx_buffer.toByteArray()));
        } else {
            return "";
        }
    }

    /**
     * 生产卡读128
     */
    public String read128(String old128){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xB0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x80);
        tx_buffer.append((byte) 0x80);
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            // old128 is placed first, so read256 gets the offset-0 data ahead of the offset-128
            // data.
            return old128 + Utility.bytesToHexString(rx_buffer.toByteArray());
        } else {
            return "";
        }
    }

    /**
     * 102生成卡读22
     */
    public String read102Card22(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xB0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x16);
        // P3 = 0x16 = 22 bytes from offset 0.
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            return Utility.bytesToHexString(rx_buffer.toByteArray());
        } else {
            return "";
        }
    }

    /**
     * 102生成卡读64
     */
    public String read102Card64(){
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xB0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x16);
        tx_buffer.append((byte) 0x40);
        // Starts at P2 = 0x16 = 22, right after read102Card22's block, and reads 0x40 = 64 bytes,
        // so the two reads together cover offsets 0 to 85.
        int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        if (rtn == 0x9000) {
            return Utility.bytesToHexString(rx_buffer.toByteArray());
        } else {
            return "";
        }
    }

    /**
     * 生产卡写256
     * @param hexData
     * @param orderMark
     * @return
     */
    public boolean write256(String hexData,String orderMark){
        int rtn;
        // INS D0 writes from offset 0x0020 = 32. The data is hexData as hex bytes, then the
        // characters of trimmed orderMark.
        ByteArrayBuffer tx_buffer = new ByteArrayBuffer(53);
        ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0xD0);
        tx_buffer.append((byte) 0x00);
        tx_buffer.append((byte) 0x20);
        if(isBeiJin()){
            tx_buffer.append((byte) 0xE0);
        }else{
            tx_buffer.append((byte) 0xF5);
        }

        byte[] bytData = Utility.hexToBytes(hexData);
        for (byte aBytData : bytData) {
            tx_buffer.append(aBytData);
        }

        // orderMark must not be null here, since nothing catches the exception; it is trimmed
        // before its characters are appended.
        char[] markChars = orderMark.trim().toCharArray();
        for (int i = 0; i < markChars.length; i++) {
            if(StringUtil.isNotNull(markChars[i])){
                tx_buffer.append(markChars[i]);
            }
        }

        rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
        // Only status 0x9000 counts as written; every other status gives false.
        if (rtn == 0x9000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 写102卡数据
     * @param hexData
     * @param orderMark
     * @return
     */
    public boolean write102Card64(String hexData,String orderMark){
        try {
            int rtn;
            ByteArrayBuffer tx_buffer = new ByteArrayBuffer(69);
            ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0xD0);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x20);
            // P3 is fixed at 0x55 = 85 whatever the card type, with the write starting at offset
            // 0x20 = 32 as in write256.
            tx_buffer.append((byte) 0x55);
            byte[] bytData = Utility.hexToBytes(hexData);
            for (byte aBytData : bytData) {
                tx_buffer.append(aBytData);
            }

            char[] markChars = orderMark.trim().toCharArray();
            for (int i = 0; i < markChars.length; i++) {
                if(StringUtil.isNotNull(markChars[i])){
                    tx_buffer.append(markChars[i]);
                }
            }

            // Unlike write256, any exception in this method, such as one from a null orderMark, is
            // caught and gives false.
            rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
            Log.e("---------------","rtn = "+rtn);
            if (rtn == 0x9000) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取订单编号
     */
    public void readOrderCode(OnEnterListener onEnterListener){
        try{
            ByteArrayBuffer tx_buffer = new ByteArrayBuffer(5);
            ByteArrayBuffer rx_buffer = new ByteArrayBuffer(32);
//      CLA,INS,P1,P2,P3
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0xB0);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x40);
            // Reads 0x40 = 64 bytes from offset 0 and hands the hex to the listener; a failed
            // status or any exception delivers an empty string instead.
            int rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
            if (rtn == 0x9000) {
                // This call sits inside the try, so an exception from the listener itself is
                // caught too and the listener is called a second time with an empty string.
                onEnterListener.onClick(Utility.bytesToHexString(rx_buffer.toByteArray()));
            } else {
                onEnterListener.onClick("");
            }
        }catch (Exception e){
            e.printStackTrace();
            onEnterListener.onClick("");
        }

    }

    /**
     * 修改PIN码
     * @param mPin
     * @return
     */
    public boolean changePin(String mPin){
        // INS 0x24 with P3 = 6: for a 102 or 0.0.0.2 card 31 32 33 and the new PIN's three bytes,
        // so six hex digits.
        if (StringUtil.isNotNull(mPin) && mPin.length() == 6) {
            int rtn;
            ByteArrayBuffer tx_buffer = new ByteArrayBuffer(11);
            ByteArrayBuffer rx_buffer = new ByteArrayBuffer(20);


            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x24);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x00);
            tx_buffer.append((byte) 0x06);
            // is102Card and isBeiJin each read the firmware version again before the three prefix
            // bytes are chosen.
            if (is102Card() || isBeiJin()) {
                tx_buffer.append((byte)0x31);
                tx_buffer.append((byte)0x32);
                tx_buffer.append((byte) 0x33);
            }
            byte[] bytpin = Utility.hexToBytes(mPin);
            for (byte aBytpin : bytpin) {
                tx_buffer.append(aBytpin);
            }
            // Only 0x9000 gives true; unlike initPin, status 0x6988 gets no special handling here.
            rtn = mBLEDeviceIo.sendCommand(tx_buffer.toByteArray(), rx_buffer);
            if (rtn == 0x9000) {
                return true;
            } else {
                return false;
            }
        } else {
            ToastUtils.getShortToastByString(context,"新密码不正确，请联系管理员");
            return false;
        }
    }

    private void SendMessageToMainThread(int what, int arg1, int arg2, Object strMsg) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = strMsg;
        msg.sendToTarget();
    }
}
