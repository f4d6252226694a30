/*
 * Second step of changing the login phone: asks for the new number, requests an SMS code for it,
 * and submits the number with the code. getCode checks the number and sends it through
 * ActivityTools.Encrypt. It stores the returned CodeBean and starts the button countdown only when
 * the request succeeds. enter() requires that CodeBean before submitting. On success refreshView
 * writes the new number into the in-memory login data and persists it under "loginBean".
 */
package com.norbero.bmt.tab4;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.CodeBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.login.http.LoginHttpManager;
import com.norbero.bmt.obj.TimeCount;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.PhoneTools;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

/**
 * <p>
 *    修改手机号
 * </p>
 */

public class ModifyPhoneAct extends BaseActivity implements View.OnClickListener {

    private EditText edtName;
    private EditText edtCode;
    private CodeBean bean;
    /**
     * Created in initView, so onDestroy can cancel it without a null check.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_phone);
        initTitle(getResources().getString(R.string.tab4_content3));
        initView();
    }

    private void initView(){

        edtName = (EditText) findViewById(R.id.edt_account);
        edtCode = (EditText) findViewById(R.id.edt_code);
        time = new TimeCount(60000, 1000);
    }


    @Override
    public void refreshView(BaseBean baseBean) {

        ToastUtils.getShortToastByString(this,baseBean.getMessage());
        // The number saved is whatever the field holds when the response arrives, not necessarily
        // the one the code was sent to.
        MainApplication.loginBean.getData().setPhone(edtName.getText().toString());
        LocalStorage.getInstance(this).putString("loginBean", ObjectTools.saveObject(MainApplication.loginBean));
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
        if (StringUtil.isNull(edtName.getText().toString())){
            ToastUtils.getShortToastByString(this,"请输入手机号码");
        }else{

            if (!PhoneTools.isChinaPhoneLegal(edtName.getText().toString())){
                ToastUtils.getShortToastByString(this,getResources().getString(R.string.toast_phone_no));
            }else{

                if (time == null){
                    time = new TimeCount(60000, 1000);
                }
                // The timer is bound to the tapped view, expected to be the TextView code button,
                // before the request goes out.
                time.setTextView((TextView) v);

                try {
                    String cipherPhone = ActivityTools.Encrypt(edtName.getText().toString(),"SMS_KEY_PLACEHOLDER");
                    Log.e("aaaaa",cipherPhone);
                    LoginHttpManager.sms(null, "https://bmt-server.example/bmt/mobile/user/update/phone/sms/send", cipherPhone, CodeBean.class, new CommonRefreshViewCallback() {
                        @Override
                        public void refreshView(Object obj) {
                            bean = (CodeBean) obj;
                            // The countdown starts only after the server accepts the request. A
                            // failed send leaves the button usable at once.
                            time.start();
                        }

                        @Override
                        public void errorData(String string) {
                            ModifyPhoneAct.this.errorData(string);
                        }

                        @Override
                        public void getDataTimeOut() {
                            ModifyPhoneAct.this.getDataTimeOut();
                        }
                    });
                } catch (Exception e) {
                    // Failures from encryption or building the request are only printed, so the
                    // user sees no message.
                    e.printStackTrace();
                }


            }
        }
    }


    private void enter(){

        if (StringUtil.isNull(edtName.getText().toString())){
            ToastUtils.getShortToastByString(this,getResources().getString(R.string.toast_phone));
        }else if(bean == null){
            ToastUtils.getShortToastByString(this,getResources().getString(R.string.toast_code_get));
        }else if(StringUtil.isNull(edtCode.getText().toString())){
            ToastUtils.getShortToastByString(this,getResources().getString(R.string.toast_code));
        }else{
            Tab4HttpManager.modifyPhone(this, edtName.getText().toString(), edtCode.getText().toString(), BaseBean.class,this);
        }

    }
}
