/*
 * Lets the user find and connect a Bluetooth card. It scans for devices, lists new ones in lv and
 * previously bound MAC addresses in bindLv, and connects when a row in either list is tapped.
 * initData is the restart point: it reloads the bound MACs from LocalStorage, initialises the
 * shared BLEFution with a BLECallback and starts a scan whose hits arrive in onResult. A
 * successful connect shows a progress dialog; two seconds after the connection is reported,
 * BLECallback records the device as bound and opens a card list screen, while a disconnect clears
 * the scan list and calls initData again.
 */
package com.norbero.bmt.main;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.selnolor.ble_card_api.IBLEScanCallback;
import cn.selnolor.ble_card_api.IUKeyResponseCallback;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.ewm.EwmAct;
import com.norbero.bmt.main.adapter.BindBLEAdapter;
import com.norbero.bmt.main.adapter.BleAdapter;
import com.norbero.bmt.obj.BLEFution;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BLEAct extends BaseActivity implements IBLEScanCallback,AbsListView.OnScrollListener,OnEnterListener{
    private ListView lv,bindLv;
    /**
     * Devices found by the current scan; onResult keeps already bound addresses out of it.
     */
    private List<BluetoothDevice> list=new ArrayList<>();
    /**
     * MAC addresses of cards that have connected before, persisted as a serialized list under the
     * bleMac key.
     */
    private List<String> bindList=new ArrayList<>();
    /**
     * Swipe rows currently open in bindLv; shared with BindBLEAdapter and closed all at once when
     * the list starts scrolling.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    private BleAdapter adapter;
    private BindBLEAdapter bindApt;
    /**
     * Device tapped in the scan list, kept so BLECallback can move it to the bound list once the
     * connection is reported.
     */
    private BluetoothDevice bleDvc;
    private BLECallback bleCB;
    /**
     * Created on the first successful connect; BLECallback uses it for the two-second delay, and
     * onDestroy clears its pending runnables.
     */
    private Handler handler=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ble);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        ActivityTools.addDestoryActivity(this,this.getClass().getName());
        initTitle(getResources().getString(R.string.tab1_title0));
        // Only asks for permission here; scanning starts from onResume, and again from
        // onRequestPermissionsResult once access is granted.
        getlocation();
        initView();
        initListener();
    }

    public void getlocation(){
        if (Build.VERSION.SDK_INT >= 23) {
            int checkBTPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkBTPermission != PackageManager.PERMISSION_GRANTED) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},BLEFution.REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }
    }
    //-------------------------------initView--------------------------------//
    private void initView() {

        // A new BLEFution replaces the one in MainApplication on every onCreate; the rest of the
        // class reaches it through MainApplication.getInstance().getBle().
        MainApplication.getInstance().setBle(new BLEFution(this,null));
        bindLv=(ListView)findViewById(R.id.bindLv);
        bindLv.setAdapter(bindApt==null?bindApt=new BindBLEAdapter(this,bindList,sets):bindApt);
        lv=(ListView)findViewById(R.id.lv);
        lv.setAdapter(adapter==null?adapter=new BleAdapter(this,list):adapter);
    }

    private void initData() {
        // Clearing both tags re-enables taps, because bleConnect ignores a list whose tag is
        // already set.
        lv.setTag(null);
        bindLv.setTag(null);
        // The bound list is replaced only when storage holds a non-empty list; an empty or missing
        // entry leaves bindList as it is.
        List<String> bleList=(List<String>) ObjectTools.getObject(LocalStorage.getInstance(BLEAct.this).getString("bleMac",""));
        if(bleList!=null&&bleList.size()!=0){
            bindList.clear();
            bindList.addAll(bleList);
            bindApt.notifyDataSetChanged();
        }


        // If BLE cannot be initialised the method stops here and no scan starts.
        if(!MainApplication.getInstance().getBle().init(bleCB==null?bleCB=new BLECallback():bleCB)){//初始化
            return;
        }
        // When the device link reports isFinishing, bleClose shows the ble_open message, clears
        // the scan list and calls initData again before the scan below runs.
        if(MainApplication.getInstance().getBle().getBLEDeviceIo().isFinishing()){
            bleClose(getResources().getString(R.string.ble_open));
        }
        MainApplication.getInstance().getBle().getBLEDeviceIo().scanForBLEKey(this);//扫描
    }

    private void initListener() {
        bindApt.setListener(this);
        bindLv.setOnScrollListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bleDvc=list.get(position);
                bleConnect(lv,bleDvc.getAddress());
            }
        });
    }

    private void bleConnect(ListView listView,String mac) {
        // The tag acts as a once-only guard: the first tap sets it to true, and later taps on the
        // same list do nothing until initData resets it. For example, tapping a row twice quickly
        // produces a single connect call.
        if(listView.getTag()==null){
            listView.setTag(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed connect restarts the scan through initData, which also clears
                        // the guard; a successful one shows the progress dialog, which BLECallback
                        // dismisses later.
                        if(!MainApplication.getInstance().getBle().connect(BLEAct.this,mac)){
                            initData();
                        }else{
                            if(handler==null){
                                handler=new Handler();
                            }
                            startDlg();
                        }
                    }
                });

        }

    }

    private void bleClose(String msg) {
        ToastUtils.getShortToastByString(BLEAct.this,msg);
        list.clear();
        adapter.notifyDataSetChanged();
        initData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onClick starts EwmAct with request code 2; a result code of 2 restarts the scan so both
        // lists are refreshed.
        if(resultCode==2){
            initData();
        }
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.img_right:
                startActivityForResult(new Intent(this, EwmAct.class),2);
                break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Stops any running scan and closes the link before initData sets BLE up again, so each
        // return to this screen begins a fresh scan.
        if(MainApplication.getInstance().getBle().getBLEDeviceIo()!=null){
            MainApplication.getInstance().getBle().getBLEDeviceIo().stopScan();
            MainApplication.getInstance().getBle().getBLEDeviceIo().close();
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removing the handler callbacks drops a pending two-second runnable from BLECallback, so
        // no card screen opens after this activity is destroyed.
        if(MainApplication.getInstance().getBle().getBLEDeviceIo()!=null){
            MainApplication.getInstance().getBle().getBLEDeviceIo().stopScan();
            MainApplication.getInstance().getBle().getBLEDeviceIo().close();
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == BLEFution.REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // Denying location access closes the screen; granting it starts the first scan.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResult(final BluetoothDevice result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(StringUtil.isNotNull(result)){
                    // A device is listed only once, and only if its address is not already bound,
                    // so bound cards appear only in bindLv.
                    if(!list.contains(result)&&!bindList.contains(result.getAddress())){
                        list.add(result);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Any touch-driven scroll closes every open swipe row and then forgets them.
        if(i== AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            if(sets.size() > 0){
                for(SwipeListLayout s:sets){
                    s.setStatus(SwipeListLayout.Status.Close, true);
                }
                sets.clear();
            }
        }
    }

    @Override
    public void refreshView(BaseBean info) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onClick(Object object) {
        // The bound-list adapter passes the tapped row's MAC as a String, and the connect goes
        // through bindLv's own tap guard.
        bleConnect(bindLv,(String) object);
    }

    /**
     * Receives link events from the BLE library; only onDeviceChanged acts, and the other
     * notifications are ignored.
     */
    private class BLECallback implements IUKeyResponseCallback{
        @Override
        public void onDeviceChanged(boolean connected, final int state) {
            if(connected){
                // The delay runs on handler, which bleConnect created inside runOnUiThread, so the
                // list and screen changes below happen on the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(bleDvc!=null){
                            list.remove(bleDvc);
                            adapter.notifyDataSetChanged();
                            // Each MAC is stored only once, and every new binding rewrites the
                            // whole serialized list to LocalStorage.
                            if(!bindList.contains(bleDvc.getAddress())){
                                bindList.add(bleDvc.getAddress());
                                LocalStorage.getInstance(BLEAct.this).putString("bleMac",ObjectTools.saveObject(bindList));
                            }
                            bleDvc=null;
                        }
                        stopDlg();

                        // The card type reported by BLEFution picks the next screen: BleList102Act
                        // for a 102 card, otherwise BleListAct.
                        if(MainApplication.getInstance().getBle().is102Card()){
                            //如果是102蓝牙卡
                            startActivity(new Intent(BLEAct.this,BleList102Act.class));
                        }else {
                            startActivity(new Intent(BLEAct.this,BleListAct.class));
                        }
                    }
                }, 2000);
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopDlg();
                        // State 2 gets a long low-battery toast and closes the card while keeping
                        // the scan list; any other disconnect state clears the list and rescans
                        // through bleClose.
                        if(state==2){
                            Toast.makeText(BLEAct.this,"蓝牙卡即将没电",Toast.LENGTH_LONG).show();
                            MainApplication.getInstance().getBle().closeCard();
                        }else{
                            bleClose(getResources().getString(R.string.ble_open));
                        }
                    }
                });
            }
        }

        @Override
        public void onError(int i) {
        }

        @Override
        public void onLowBatteryVoltage() {
        }

        @Override
        public void onAutoConfigProgressUpdate(int i) {
        }

        @Override
        public void onAutoConfigResult(boolean b, String s) {
        }
    }
}
