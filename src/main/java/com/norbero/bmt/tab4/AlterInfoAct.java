/*
 * Edits the user's nickname. The field is pre-filled from the logged-in user, with the cursor
 * placed at the end. On confirm, a non-empty nickname is sent through Tab4HttpManager.nickName.
 * When the reply arrives, the field's text is written into the in-memory login data, the whole
 * login object is saved again under "loginBean", and the screen closes.
 */
package com.norbero.bmt.tab4;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

public class AlterInfoAct extends BaseActivity implements View.OnClickListener {
    private EditText edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alter_info);
        initTitle(getResources().getString(R.string.edit_information));
        initView();
    }

    private void initView() {
        edt = (EditText) findViewById(R.id.edt);
        // With no login, the field starts empty and the selection step below is skipped.
        edt.setText(MainApplication.loginBean == null ? "" : MainApplication.loginBean.getData().getNick());
        // The cursor is placed after the last character, so the user can keep typing at the end of
        // the existing nickname.
        if (StringUtil.isNotNull(edt.getText().toString())) {
            edt.setSelection(edt.getText().toString().length());
        }
        CommonUtils.addTextChanged(edt);
    }

    @Override
    public void refreshView(BaseBean bean) {
        // The reply's message is shown. The stored nickname is then taken from the field at this
        // moment rather than from the reply, so the field must not change while the request is in
        // flight.
        ToastUtils.getShortToastByString(this, bean.getMessage());
        MainApplication.loginBean.getData().setNick(edt.getText().toString());
        LocalStorage.getInstance(this).putString("loginBean", ObjectTools.saveObject(MainApplication.loginBean));
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enter:
                // An empty nickname stops here and no request is sent.
                if (StringUtil.isNull(edt.getText().toString())) {
                    ToastUtils.getShortToastByString(this, "请输入昵称");
                    return;
                }
                Tab4HttpManager.nickName(this, edt.getText().toString(), BaseBean.class, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
