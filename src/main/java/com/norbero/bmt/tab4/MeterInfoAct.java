/*
 * Shows one meter account passed in by the caller and lets the user delete it after a confirmation
 * dialog. initView reads the account from the intent and fills the hint fields plus the login
 * phone, passed through StringUtil.ciphertext with 3 and 4. Confirming sends meterDel with this
 * page as callback. refreshView then toasts the server message and closes the page.
 */
package com.norbero.bmt.tab4;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;

/**
 * <p>
 *    修改用户信息
 * </p>
 */

public class MeterInfoAct extends BaseActivity implements View.OnClickListener {

    private MeterListBean.DataBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meter_info);
        initTitle(getResources().getString(R.string.alter_user));
        initView();
    }

    private void initView(){

        // Precondition: the caller must put a MeterListBean.DataBean under "obj". Without it, bean
        // is null and the setText calls below throw.
        bean = (MeterListBean.DataBean) getIntent().getSerializableExtra("obj");

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        txt1.setText(StringUtil.ciphertext(MainApplication.loginBean.getData().getPhone(),3,4));

        TextView txt3 = (TextView) findViewById(R.id.txt3);
        txt3.setText(bean.getClientMcHint());

        TextView txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setText(bean.getMeterUserNoHint());

        TextView txt4 = (TextView) findViewById(R.id.txt4);
        txt4.setText(bean.getMeterAdddesHint());

    }


    @Override
    public void refreshView(BaseBean baseBean) {
        ToastUtils.getShortToastByString(this,baseBean.getMessage());
        finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.enter){

            // The delete request is wired to the negative button, which is labelled with the enter
            // string. The positive button, labelled cancel, only closes the dialog.
            new CustomDialog.Builder(this)
                    .setTitle("删除户号")
                    .setMessage("确定删除该户号？")
                    .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tab4HttpManager.meterDel(MeterInfoAct.this, bean,BaseBean.class,MeterInfoAct.this);
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
