/*
 * Callback contract for errors, connection changes, auto-configuration progress and result, and
 * low battery.
 */
package cn.selnolor.ble_card_api;

public interface IUKeyResponseCallback
{
    void onError(int errorCode);

    void onDeviceChanged(boolean connected, int state);

    void onAutoConfigResult(boolean success, String message);

    void onAutoConfigProgressUpdate(int progress);

    void onLowBatteryVoltage();
}
