/*
 * Binds a gas account number and holder name to the logged-in user. Both can be typed in, or
 * filled from FindUserAct, which returns result code 2 with the number in "obj" and the name in
 * "obj1". After a confirmation dialog, Tab4HttpManager.meterInsert sends them. refreshView then
 * caches the meter if it is the default, opens MeterListAct when this screen was started with
 * "obj" set to 1, and returns result code 2 carrying the bound meter before closing.
 */
package com.norbero.bmt.tab4;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;

public class AddUserAct extends BaseActivity implements View.OnClickListener {
    private EditText edtNo, edtMc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_user);
        initTitle(getResources().getString(R.string.tab4_content4));
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txt_phone)).setText(StringUtil.ciphertext(MainApplication.loginBean.getData().getPhone(), 3, 4));
        edtNo = (EditText) findViewById(R.id.edt_no);
        edtMc = (EditText) findViewById(R.id.edt_mc);
    }

    @Override
    public void refreshView(BaseBean bean) {
        MeterBean b = (MeterBean) bean;
        ToastUtils.getShortToastByString(this, b.getMessage());
        // Only a meter marked default replaces the app-wide default meter and its stored copy
        // under "gasAddress".
        if (b != null && b.getData() != null && b.getData().isDefaultStatus()) {
            MainApplication.meterBean = b.getData();
            LocalStorage.getInstance(this).putString("gasAddress", ObjectTools.saveObject(MainApplication.meterBean));
        }
        // A caller that passes "obj" = 1 is sent on to the meter list after a successful bind.
        // Other callers just get the result back.
        if (getIntent().getIntExtra("obj", 0) == 1) {
            startActivity(new Intent(this, MeterListAct.class));
        }
        // Result code 2 with the meter in "obj" is the same convention this screen uses when it
        // reads FindUserAct's result.
        setResult(2, new Intent().putExtra("obj", b.getData()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick from FindUserAct overwrites both fields at once.
        if (resultCode == 2 && data != null) {
            edtNo.setText(data.getStringExtra("obj"));
            edtMc.setText(data.getStringExtra("obj1"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enter:
                enter();
                break;
            case R.id.txt_find:
                startActivityForResult(new Intent(this, FindUserAct.class), 2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both the number and the name must be non-empty before the dialog is shown. The number is
     * checked first.
     */
    private void enter() {
        if (StringUtil.isNull(edtNo.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入用户号");
            return;
        }
        if (StringUtil.isNull(edtMc.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入用户姓名");
            return;
        }
        new CustomDialog.Builder(AddUserAct.this)
                .setTitle(getResources().getString(R.string.tab4_content4))
                .setMessage("确定绑定该户号？")
                .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are read from the fields when the dialog is confirmed, not when
                        // it is opened. The reply comes back through refreshView.
                        Tab4HttpManager.meterInsert(AddUserAct.this, edtNo.getText().toString(), edtMc.getText().toString(), MeterBean.class, AddUserAct.this);
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }
}
