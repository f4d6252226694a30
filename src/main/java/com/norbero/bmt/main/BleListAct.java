/*
 * Wires together the card read, the order list and the card write. initView reads the card once
 * into buf and closes the screen if the read fails. onResume sends buf and the locally kept order
 * codes to gasList, then fills the header and list. A confirmed row tap runs write, which reads
 * the card again, asks gasWrite for the data, writes it with write256 and then runs callback,
 * which reports the order through gasBack. gasWriteBean carries the last write reply from write to
 * callback, and bleOrder holds order codes whose report failed.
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
import com.norbero.bmt.bean.GasListBean;
import com.norbero.bmt.bean.GasWriteBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.main.adapter.GasListAdapter;
import com.norbero.bmt.main.http.MainHttpManager;
import com.norbero.bmt.obj.BLEOrder;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;

/**
 * 蓝牙卡充气（非102卡）：读出整张卡（read256），列出该卡用户已付款未写卡的订单，选中一单后把
 * 服务器给出的数据写入卡内（write256），再回报订单状态。回报失败的订单号留在本地（BLEOrder），
 * 下次列表时交给服务器。
 */
public class BleListAct extends BaseActivity implements View.OnClickListener{

    private ListView lv;
    /**
     * The list reply; the adapter is built from its list, so row positions index into the same
     * list.
     */
    private GasListBean bean;
    /**
     * Kept so that callback reports the order code of the data just written.
     */
    private GasWriteBean gasWriteBean;
    private BLEOrder bleOrder;
    /**
     * Card content as returned by read256; null or empty means the read failed.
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
        bleOrder=new BLEOrder(this);
        lv=(ListView)findViewById(R.id.lv);
        // Read once here; onResume reuses this buffer on every return to the screen.
        buf=MainApplication.getInstance().getBle().read256();
        if(StringUtil.isNull(buf)){
            ToastUtils.getShortToastByString(this,"读卡失败，请重新连接蓝牙卡");
            finish();
            return;
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The confirm action sits on the negative button with the enter label; the
                // positive button, labelled cancel, does nothing.
                new CustomDialog.Builder(BleListAct.this)
                        .setTitle("充气")
                        .setMessage("确定充气？")
                        .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialogInterface, int i) {write(bean.getData().getList().get(position).getOrderCode());}})
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}}).create().show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the list request when initView already closed the screen after a failed read.
        if(isFinishing()){
            return;
        }
        // The order codes kept after a failed status report go with the card data, so the server
        // can settle them; the local list is cleared once the server has answered.
        MainHttpManager.gasList(BleListAct.this, bleOrder.order(), buf, GasListBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(final Object info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on any answer the server delivers, before the reply is checked.
                        bleOrder.clean();
                        bean=(GasListBean)info;
                        // Without data the screen stays as it was.
                        if(bean!=null&&bean.getData()!=null){
                            ((TextView)findViewById(R.id.txt_name)).setText(bean.getData().getClientMcHint());
                            ((TextView)findViewById(R.id.txt_no)).setText("用户编号 "+bean.getData().getMeterUserNoHint());
                            ((TextView)findViewById(R.id.txt_address)).setText(bean.getData().getMeterAdddesHint());
                            lv.setAdapter(new GasListAdapter(BleListAct.this,bean.getData()));
                            // The header is still shown even when the user has no orders.
                            if(bean.getData().getList()==null||bean.getData().getList().size()==0){
                                ToastUtils.getShortToastByString(BleListAct.this,"此用户没有充气订单，请前往充值");
                            }
                        }
                    }
                });
            }

            @Override
            public void errorData(String errorMessage) {
                // BleListAct.super reaches BaseActivity's handler rather than the callback's own
                // method of the same name.
                BleListAct.super.errorData(errorMessage);
            }

            @Override
            public void getDataTimeOut() {
                BleListAct.super.getDataTimeOut();
            }
        });
    }

    @Override
    public void refreshView(BaseBean info) {
    }

    /**
     * Reads the card again, so the server works on what the card holds right now, and asks for the
     * data to write for this order.
     */
    private void write(String orderCode){
        // Reads the card again so the server works on what the card holds now, not on the copy
        // from onCreate.
        buf=MainApplication.getInstance().getBle().read256();
        if(StringUtil.isNull(buf)){
            ToastUtils.getShortToastByString(this,"读卡失败，请重新连接蓝牙卡");
            return;
        }
        MainHttpManager.gasWrite(BleListAct.this, buf, orderCode, GasWriteBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object info) {
                gasWriteBean=(GasWriteBean)info;
                // Any missing piece of the reply counts as a server error, and nothing is written
                // to the card.
                if(gasWriteBean==null||gasWriteBean.getData()==null||StringUtil.isNull(gasWriteBean.getData().getData())){
                    showMessageOnUiThread("服务器异常，请稍候再试！");
                    return;
                }
                // The order code goes in with a '|' in front; for order A123 the second argument
                // is "|A123".
                if(MainApplication.getInstance().getBle().write256(gasWriteBean.getData().getData(),"|"+gasWriteBean.getData().getOrderCode())){
                    // The order status is reported only after write256 confirms the write.
                    callback();
                }else {
                    ToastUtils.getShortToastByString(BleListAct.this,"写卡失败，请重新连接蓝牙卡");
                    finish();
                }
            }
            @Override
            public void errorData(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's message in a dialog, or a fixed text when the message
                        // is empty.
                        new CustomDialog.Builder(BleListAct.this)
                                .setTitle("提示")
                                .setMessage(StringUtil.isNotNull(errorMessage)?errorMessage:"请稍候现再试！")
                                .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialogInterface, int i) {}})
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}}).create().show();
                    }
                });
            }

            @Override
            public void getDataTimeOut() {
                BleListAct.super.getDataTimeOut();
            }
        });
    }

    /**
     * 回报订单已写卡；失败时订单号留在本地，下次列表时一并交给服务器。
     */
    private void callback(){
        MainHttpManager.gasBack(BleListAct.this, gasWriteBean.getData().getOrderCode(), BaseBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object info) {
                // A successful report leads to the confirmation screen and closes this one.
                startActivity(new Intent(BleListAct.this,BLEOkAct.class));
                finish();
            }
            @Override
            public void errorData(String errorMessage) {
                // The code is saved so the next onResume sends it along with gasList; the base
                // handler then reports the error.
                bleOrder.writeCode(gasWriteBean.getData().getOrderCode());
                BleListAct.super.errorData(errorMessage);
            }
            @Override
            public void getDataTimeOut() {
                bleOrder.writeCode(gasWriteBean.getData().getOrderCode());
                BleListAct.super.getDataTimeOut();
            }
        });
    }
}
