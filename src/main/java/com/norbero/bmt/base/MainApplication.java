/*
 * Holds app-wide state: a static reference to itself, plus static login, meter and place records.
 * onCreate restores these records from LocalStorage under the keys loginBean, gasAddress and
 * ReceiptPlace, and logout resets them both in memory and in storage. BaseActivity.isLogin reads
 * loginBean directly, so once it is null every login check sends the user to LoginAct. onCreate
 * also registers a push notification callback that only logs, and the class keeps an
 * instance-level BLE object and meter type behind plain setters.
 */
package com.norbero.bmt.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.tencent.android.otherPush.StubAppUtils;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tencent.mm.opensdk.utils.Log;
import com.norbero.bmt.bean.LoginBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.obj.BLEFution;
import com.norbero.bmt.update.UpdateInfo;

import java.util.List;

public class MainApplication extends Application
{
    /**
     * Assigned in onCreate, so getInstance returns null until that has run.
     */
    private static MainApplication mainApplication;
    private BLEFution ble;
    private String meterType;
    public static LoginBean loginBean;

    public static MeterListBean.DataBean meterBean;
    public static PlaceBean.DataBean  placeBean;
    public static final int reviewStaffType=2;

    private int xgId=-1;

    public static UpdateInfo updateInfo;

    public static MainApplication getInstance() {
        return mainApplication;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication=this;
        // Each stored string is turned back into an object by ObjectTools.getObject and then cast;
        // the cast throws if the stored object is of another type.
        loginBean=(LoginBean) ObjectTools.getObject(LocalStorage.getInstance(this).getString("loginBean",""));
        meterBean=(MeterListBean.DataBean) ObjectTools.getObject(LocalStorage.getInstance(this).getString("gasAddress",""));
        placeBean=(PlaceBean.DataBean) ObjectTools.getObject(LocalStorage.getInstance(this).getString("ReceiptPlace",""));
        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
            @Override
            public void handleNotify(XGNotifaction xGNotifaction) {
                Log.e("------------------", "处理信鸽通知："+xGNotifaction);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        StubAppUtils.attachBaseContext(base);
    }
    public void logout(){
        // Both the statics and the stored copies are reset, because onCreate rebuilds the statics
        // from storage every time the process starts.
        loginBean=null;
        meterBean=null;
        placeBean=null;
        LocalStorage.getInstance(this).putString("loginBean","");
        LocalStorage.getInstance(this).putString("gasAddress","");
        LocalStorage.getInstance(this).putString("ReceiptPlace","");
    }


    public boolean isMainProcess(){
        ActivityManager am = ((ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo>
                processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Returns true only when some running process has this app's pid and a name equal to the
        // package name, which is the default process. A secondary process such as one named
        // package:remote fails the name check.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals
                    (info.processName)) {
                return true;
            }
        } return false;
    }

    public BLEFution getBle() {
        return ble;
    }

    public void setBle(BLEFution ble) {
        this.ble = ble;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }
}
