/*
 * First step of changing the login phone: verifies the current number with an SMS code before
 * opening ModifyPhoneAct. getCode requests a code for the number stored in
 * MainApplication.loginBean, sent as is. On success it keeps the returned CodeBean and starts the
 * countdown. enter() submits that number with the typed code. refreshView then opens
 * ModifyPhoneAct and finishes, so going back from the next step skips this page.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.CodeBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.login.http.LoginHttpManager;
import com.norbero.bmt.obj.TimeCount;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

/**
 * <p>
 *    原手机验证
 * </p>
 */

public class OldPhoneAct extends BaseActivity implements View.OnClickListener {

    private EditText edtName;
    private EditText edtCode;
    private CodeBean bean;
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_old_phone);
        initTitle(getResources().getString(R.string.tab4_content3));
        initView();
    }

    private void initView(){


        edtName = (EditText) findViewById(R.id.edt_account);
        edtCode = (EditText) findViewById(R.id.edt_code);

        // This field is display only. Every request uses the phone from loginBean, not the field
        // text.
        edtName.setText(StringUtil.ciphertext(MainApplication.loginBean.getData().getPhone(),3,4));

        time = new TimeCount(60000, 1000);

    }


    @Override
    public void refreshView(BaseBean baseBean) {

        startActivity(new Intent(this,ModifyPhoneAct.class));
        finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.btn_code:
                getCode(v);
                break;
            case R.id.enter:
                enter();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        time.cancel();
        super.onDestroy();
    }

    private void getCode(View v){

        if (time == null){
            time = new TimeCount(60000, 1000);
        }
        time.setTextView((TextView) v);

        // No checks run before sending, because the number comes from the login data rather than
        // from user input.
        LoginHttpManager.sms(null, "https://bmt-server.example/bmt/mobile/user/update/old/phone/sms/send", MainApplication.loginBean.getData().getPhone(), CodeBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object obj) {
                bean = (CodeBean) obj;
                time.start();
            }

            @Override
            public void errorData(String string) {
                OldPhoneAct.this.errorData(string);
            }

            @Override
            public void getDataTimeOut() {
                OldPhoneAct.this.getDataTimeOut();
            }
        });

    }


    private void enter(){

        // The code must have been requested successfully before the code field is checked.
        if(bean == null){
            ToastUtils.getShortToastByString(this,getResources().getString(R.string.toast_code_get));
        }else if(StringUtil.isNull(edtCode.getText().toString())){
            ToastUtils.getShortToastByString(this,getResources().getString(R.string.toast_code));
        }else{
            Tab4HttpManager.oldPhone(this, MainApplication.loginBean.getData().getPhone(), edtCode.getText().toString(), BaseBean.class,this);
        }
    }
}
