/*
 * Changes the login password from three fields: current, new and confirmation. enter() stops at
 * the first failed check, with one toast per case. The new password must pass both PwdCheckUtil
 * rules and equal the confirmation. Then the current and new passwords are passed through
 * Md5.encrypt and sent with changePwd. The server message is shown and the page closes on success.
 */
package com.norbero.bmt.tab4;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.login.http.LoginHttpManager;
import com.norbero.bmt.tools.Md5;
import com.norbero.bmt.tools.PwdCheckUtil;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

/**
 * <p>
 *    修改密码
 * </p>
 */

public class ModifyPwdAct extends BaseActivity implements View.OnClickListener {

    private EditText edt1;
    private EditText edt2;
    private EditText edt3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_pwd);
        initTitle(getResources().getString(R.string.tab4_content2));
        initView();
    }

    private void initView(){

        edt1 = (EditText) findViewById(R.id.edt1);
        edt2 = (EditText) findViewById(R.id.edt2);
        edt3 = (EditText) findViewById(R.id.edt3);

    }


    @Override
    public void refreshView(BaseBean baseBean) {

        ToastUtils.getShortToastByString(this,baseBean.getMessage());
        finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.enter:
                enter();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void enter(){
        if (StringUtil.isNull(edt1.getText().toString())){
            ToastUtils.getShortToastByString(this,"请输入原密码");
        }else if(StringUtil.isNull(edt2.getText().toString())){
            ToastUtils.getShortToastByString(this,"请输入新密码");
        }else if(!(PwdCheckUtil.isLetterDigit(edt2.getText().toString()) && PwdCheckUtil.pwdLen(edt2.getText().toString()))){
            ToastUtils.getShortToastByString(this,getResources().getString(R.string.toast_passwd_ok));
        }else if(StringUtil.isNull(edt3.getText().toString())){
            ToastUtils.getShortToastByString(this,"请输入确认新密码");
        }else if(!edt2.getText().toString().equals(edt3.getText().toString())){
            ToastUtils.getShortToastByString(this,"新密码两次输入不一致");
        }else{
            // The confirmation value is only compared locally and is never sent.
            LoginHttpManager.changePwd(this, Md5.encrypt(edt1.getText().toString()), Md5.encrypt(edt2.getText().toString()), BaseBean.class, this);
        }
    }
}
