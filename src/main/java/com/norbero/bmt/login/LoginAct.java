/*
 * Keeps two pieces of shared state, mode and codeBean. setMode switches the title, hint, button
 * text and visibility of the code row, and drops any earlier code. getCode validates the phone,
 * asks the mode's endpoint for an SMS code, stores the reply and starts the button countdown.
 * enter validates the input, hashes the password with MD5 and sends login, register or retrieve
 * with this activity as the callback. The success reply of all three lands in refreshView.
 */
package com.norbero.bmt.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.tencent.android.tpush.XGPushManager;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.CodeBean;
import com.norbero.bmt.bean.LoginBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.login.http.LoginHttpManager;
import com.norbero.bmt.obj.TimeCount;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.Md5;
import com.norbero.bmt.tools.PhoneTools;
import com.norbero.bmt.tools.PwdCheckUtil;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

/**
 * <p>
 *    登录 / 注册 / 找回密码
 * </p>
 * One screen in three modes switched by the two links under the button. Register and reset
 * need the SMS code; the server answers all three with the user, who is then logged in: the
 * session is kept and saved, the push account bound, and the caller gets RESULT_LOGIN.
 */
public class LoginAct extends BaseActivity implements View.OnClickListener {

    /**
     * The mode decides the fields shown, the checks in enter and the request it sends.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;
    private static final int MODE_RESET = 2;

    /**
     * getCode uses this endpoint only in register mode and the reset one otherwise; the code row
     * holding its button is hidden in login mode.
     */
    private static final String SMS_REGISTER = "https://www.gasservice.example/bmt/mobile/user/register/sms/send";
    private static final String SMS_RESET = "https://www.gasservice.example/bmt/mobile/user/retrieve/sms/send";

    private EditText edtPhone, edtPwd, edtCode;
    private View lyCode;
    private TextView btnCode, txtLeft, txtRight;
    private Button btnEnter;
    private int mode = MODE_LOGIN;
    /**
     * Set only by a successful SMS reply and cleared by setMode; while it is null, enter refuses
     * to register or reset.
     */
    private CodeBean codeBean;
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        initView();
        setMode(MODE_LOGIN);
    }

    private void initView() {
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        edtCode = (EditText) findViewById(R.id.edt_code);
        lyCode = findViewById(R.id.ly_code);
        btnCode = (TextView) findViewById(R.id.btn_code);
        btnEnter = (Button) findViewById(R.id.enter);
        txtLeft = (TextView) findViewById(R.id.txt_left);
        txtRight = (TextView) findViewById(R.id.txt_right);

        btnCode.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        txtLeft.setOnClickListener(this);
        txtRight.setOnClickListener(this);

        // Counts 60000 ms in steps of 1000 ms, which is sixty ticks.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Login shows phone and password; register and reset add the SMS code. The left link leads to
     * register (or back to login from register), the right one to reset (or back to login from
     * reset). A code received before the switch does not count.
     */
    private void setMode(int mode) {
        this.mode = mode;
        // A code requested for register cannot be used for reset after a switch, or the other way
        // round.
        codeBean = null;
        edtCode.setText("");
        switch (mode) {
            case MODE_REGISTER:
                initTitle(getResources().getString(R.string.login_register));
                edtPwd.setHint(R.string.login_pwd_hint);
                btnEnter.setText(R.string.login_register);
                break;
            case MODE_RESET:
                initTitle(getResources().getString(R.string.login_reset));
                edtPwd.setHint(R.string.login_new_pwd_hint);
                btnEnter.setText(R.string.enter);
                break;
            default:
                initTitle(getResources().getString(R.string.login));
                edtPwd.setHint(R.string.login_pwd_hint);
                btnEnter.setText(R.string.login);
                break;
        }
        // For example, from login the left link reads "to register" and the right one "to reset";
        // in register mode the left one reads "to login".
        lyCode.setVisibility(mode == MODE_LOGIN ? View.GONE : View.VISIBLE);
        txtLeft.setText(mode == MODE_REGISTER ? R.string.login_to_login : R.string.login_to_register);
        txtRight.setText(mode == MODE_RESET ? R.string.login_to_login : R.string.login_to_reset);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_left:
                // The left link toggles between login and register: from reset it goes to
                // register, and from register it goes back to login.
                setMode(mode == MODE_REGISTER ? MODE_LOGIN : MODE_REGISTER);
                break;
            case R.id.txt_right:
                setMode(mode == MODE_RESET ? MODE_LOGIN : MODE_RESET);
                break;
            case R.id.btn_code:
                getCode();
                break;
            case R.id.enter:
                enter();
                break;
        }
    }

    /**
     * The phone is checked first; the button counts down once the code was sent.
     */
    private void getCode() {
        final String phone = edtPhone.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        // The countdown is tied to the button before the request, but it only starts on success.
        time.setTextView(btnCode);
        LoginHttpManager.sms(this, mode == MODE_REGISTER ? SMS_REGISTER : SMS_RESET, phone, CodeBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object obj) {
                final CodeBean bean = (CodeBean) obj;
                // The reply is moved to the UI thread because it touches the timer, the button and
                // a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeBean = bean;
                        // A failed send never reaches here, so the button stays usable for another
                        // try.
                        time.start();
                        ToastUtils.getShortToastByString(LoginAct.this, getResources().getString(R.string.toast_code_sent));
                    }
                });
            }

            @Override
            public void errorData(String message) {
                // Server errors and time-outs are handed to the activity's own handlers.
                LoginAct.this.errorData(message);
            }

            @Override
            public void getDataTimeOut() {
                LoginAct.this.getDataTimeOut();
            }
        });
    }

    private boolean checkPhone(String phone) {
        if (StringUtil.isNull(phone)) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_phone));
            return false;
        }
        // After the empty check, this is the format check on the number.
        if (!PhoneTools.isChinaPhoneLegal(phone)) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_phone_no));
            return false;
        }
        return true;
    }

    private void enter() {
        String phone = edtPhone.getText().toString().trim();
        // Unlike the phone and the code, the password is not trimmed, so spaces in it count.
        String pwd = edtPwd.getText().toString();
        String code = edtCode.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        if (StringUtil.isNull(pwd)) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_passwd));
            return;
        }
        // Login checks only that the password is non-empty; the strength rule and code checks
        // below apply to register and reset.
        if (mode == MODE_LOGIN) {
            // Only the MD5 hash is sent, and the reply comes back in refreshView.
            LoginHttpManager.login(this, phone, Md5.encrypt(pwd), LoginBean.class, this);
            return;
        }
        // A new password must follow the same rules as in ModifyPwdAct.
        if (!(PwdCheckUtil.isLetterDigit(pwd) && PwdCheckUtil.pwdLen(pwd))) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_passwd_ok));
        } else if (codeBean == null) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_code_get));
        } else if (StringUtil.isNull(code)) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_code));
        } else if (mode == MODE_REGISTER) {
            LoginHttpManager.register(this, phone, Md5.encrypt(pwd), code, LoginBean.class, this);
        } else {
            LoginHttpManager.retrieve(this, phone, Md5.encrypt(pwd), code, LoginBean.class, this);
        }
    }

    /**
     * Login, register and reset all answer with the user.
     */
    @Override
    public void refreshView(BaseBean baseBean) {
        // The cast relies on all three requests asking for LoginBean.class.
        LoginBean loginBean = (LoginBean) baseBean;
        MainApplication.loginBean = loginBean;
        // Serialized so that the session survives a restart of the app.
        LocalStorage.getInstance(this).putString(Constant.LOGINBEAN, ObjectTools.saveObject(loginBean));
        // Push messages are tied to the user's id from here on.
        XGPushManager.bindAccount(getApplicationContext(), loginBean.getData().getId());
        setResult(Constant.RESULT_LOGIN);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the button after the screen is gone.
        time.cancel();
        super.onDestroy();
    }
}
