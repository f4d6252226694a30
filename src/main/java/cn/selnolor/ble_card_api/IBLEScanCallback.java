package cn.selnolor.ble_card_api;

import android.bluetooth.BluetoothDevice;

/**
 * 描述：用于扫描设备的回调
 */
public interface IBLEScanCallback {
    /**
     * 得到扫描的设备
     *
     * @param device 扫描到的设备
     */
    void onResult(BluetoothDevice device);
}
