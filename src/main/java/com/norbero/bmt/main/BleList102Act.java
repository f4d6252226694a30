/*
 * Runs gas charging for a 102-type Bluetooth card. On creation it reads card contents into buf.
 * Each onResume sends buf to gasInfo102, checks the returned password with initPin102, reads the
 * order code from the card and fetches the user's gas orders with gasList102, then fills the
 * header and the list. Tapping an order and confirming calls write, which gets card data from
 * gasWrite102 and writes it to the card; callback then reports the order through gasBack before
 * opening BLEOkAct.
 */
package com.norbero.bmt.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.Card102Bean;
import com.norbero.bmt.bean.GasListBean;
import com.norbero.bmt.bean.GasWriteBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.main.adapter.GasListAdapter;
import com.norbero.bmt.main.http.MainHttpManager;
import com.norbero.bmt.obj.BLEOrder;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;

public class BleList102Act extends BaseActivity implements View.OnClickListener{

    private ListView lv;
    /**
     * Latest order list returned by gasList102; item clicks index into its list by position.
     */
    private GasListBean bean;
    /**
     * Kept from write until callback so the order code can be reported, or handed to bleOrder if
     * the report fails.
     */
    private GasWriteBean gasWriteBean;
    private BLEOrder bleOrder;
    /**
     * Card contents read once in initView and sent with every gasInfo102 request.
     */
    private String buf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ble_list);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initTitle(getResources().getString(R.string.tab1_title0));
        initView();
    }

    private void initView(){
        findViewById(R.id.img).setVisibility(View.INVISIBLE);
        buf=MainApplication.getInstance().getBle().read102Card22();
        // An empty read closes the screen, since gasInfo102 needs these contents.
        if(StringUtil.isNull(buf)){
            finish();
        }
        bleOrder=new BLEOrder(this);
        lv=(ListView)findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new CustomDialog.Builder(BleList102Act.this)
                        .setTitle("充气")
                        .setMessage("确定充气？")
                        .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialogInterface, int i) {write(bean.getData().getList().get(position).getOrderCode());}})
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}}).create().show();
            }
        });
    }



    @Override
    public void onClick(View view){
        super.onClick(view);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The whole chain reruns each time the screen comes to the front, and every result path
        // below, including errors and timeouts, stops the dialog started here.
        startDlg();
        MainHttpManager.gasInfo102(null,buf,Card102Bean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object info) {
                final Card102Bean card102Bean=(Card102Bean)info;
                // Charging continues only if the card accepts the password sent by the server;
                // otherwise an error message is shown and the dialog is closed.
                if(MainApplication.getInstance().getBle().initPin102(card102Bean.getData().getPassword())){
                    MainApplication.getInstance().getBle().readOrderCode(new OnEnterListener() {
                        @Override
                        public void onClick(Object object) {
                            // The order code read from the card arrives as a hex string and is
                            // converted to text before it is sent with the value from
                            // read102Card64.
                            MainHttpManager.gasList102(BleList102Act.this, CommonUtils.hexStringToString(object.toString()), MainApplication.getInstance().getBle().read102Card64(), GasListBean.class, new CommonRefreshViewCallback() {
                                @Override
                                public void refreshView(Object info) {
                                    // The result is applied inside runOnUiThread because it
                                    // changes views.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopDlg();
                                            // bleOrder.clean() runs on every successful list load,
                                            // before the new list is shown.
                                            bleOrder.clean();
                                            bean=(GasListBean)info;
                                            if(bean!=null&&bean.getData()!=null){
                                                ((TextView)findViewById(R.id.txt_name)).setText(bean.getData().getClientMcHint());
                                                ((TextView)findViewById(R.id.txt_no)).setText("用户编号 "+bean.getData().getMeterUserNoHint());
                                                ((TextView)findViewById(R.id.txt_address)).setText(bean.getData().getMeterAdddesHint());
                                                lv.setAdapter(new GasListAdapter(BleList102Act.this,bean.getData()));
                                                // A null or empty order list still gets an adapter;
                                                // the only extra step is a toast telling the user to
                                                // recharge first.
                                                if(bean.getData().getList()==null||bean.getData().getList().size()==0){
                                                    ToastUtils.getShortToastByString(BleList102Act.this,"此用户没有充气订单，请前往充值");
                                                }
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void errorData(String errorMessage) {
                                    showMessageOnUiThread(errorMessage);
                                    runOnUiThread(new Runnable() {@Override public void run() {stopDlg();}});
                                }

                                @Override
                                public void getDataTimeOut() {
                                    BleList102Act.super.getDataTimeOut();
                                    runOnUiThread(new Runnable() {@Override public void run() {stopDlg();}});
                                }
                            });
                        }
                    });
                }else{
                    showMessageOnUiThread("检验密码失败，请联系管理员");
                    runOnUiThread(new Runnable() {@Override public void run() {stopDlg();}});
                }
            }

            @Override
            public void errorData(String errorMessage) {
                showMessageOnUiThread(errorMessage);
                runOnUiThread(new Runnable() {@Override public void run() {stopDlg();}});
            }

            @Override
            public void getDataTimeOut() {
                BleList102Act.super.getDataTimeOut();
                runOnUiThread(new Runnable() {@Override public void run() {stopDlg();}});
            }

        });
    }


    @Override
    public void refreshView(BaseBean info) {
    }



    private void write(String orderCode){
        MainHttpManager.gasWrite102(BleList102Act.this, MainApplication.getInstance().getBle().read102Card64(),orderCode, GasWriteBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object info) {
                gasWriteBean=(GasWriteBean)info;
                // The server data is written together with the order code after a | separator; a
                // failed card write shows a toast and ends the screen so the user can reconnect.
                if(MainApplication.getInstance().getBle().write102Card64(gasWriteBean.getData().getData(),"|"+gasWriteBean.getData().getOrderCode())){
                    callback();
                }else {
                    ToastUtils.getShortToastByString(BleList102Act.this,"写卡失败，请重新连接蓝牙卡");
                    finish();
                }
            }
            @Override
            public void errorData(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomDialog.Builder(BleList102Act.this)
                                .setTitle("提示")
                                .setMessage(StringUtil.isNotNull(errorMessage)?errorMessage:"请稍候现再试！")
                                .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialogInterface, int i) {}})
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}}).create().show();
                    }
                });
            }

            @Override
            public void getDataTimeOut() {
                BleList102Act.super.getDataTimeOut();
            }
        });
    }

    private void callback(){
        // Reports the written order to the server; only a successful report opens BLEOkAct and
        // closes this screen.
        MainHttpManager.gasBack(BleList102Act.this, gasWriteBean.getData().getOrderCode(), BaseBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object info) {
                // No obj extra is added, so BLEOkAct shows its charging-success text.
                startActivity(new Intent(BleList102Act.this,BLEOkAct.class));
                finish();
            }
            @Override
            public void errorData(String errorMessage) {
                // When the report fails or times out, the order code is passed to
                // bleOrder.writeCode and the user stays on this screen.
                bleOrder.writeCode(gasWriteBean.getData().getOrderCode());
                showMessageOnUiThread(errorMessage);
            }
            @Override
            public void getDataTimeOut() {
                bleOrder.writeCode(gasWriteBean.getData().getOrderCode());
                BleList102Act.super.getDataTimeOut();
            }
        });
    }
}
