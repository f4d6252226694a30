/*
 * Form for creating or editing a delivery address. An existing PlaceBean.DataBean passed as "obj"
 * pre-fills the fields and supplies its id and meter identifiers. Without it, an empty id is sent.
 * Tapping the address field or the find button opens FindPlaceAct, whose chosen meter entry
 * replaces the recipient name, the address text and the meter identifiers. After validation and a
 * confirmation dialog, Tab4HttpManager.placeInsert sends the data, and refreshView receives the
 * reply. A default address from the reply is cached in MainApplication and LocalStorage, and the
 * screen then closes.
 */
package com.norbero.bmt.tab4;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.PhoneTools;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;

public class AddPlaceAct extends BaseActivity implements View.OnClickListener {
    private EditText edt, edt1, edt3;
    private TextView edt4;
    /**
     * Null means a new address is being created; otherwise the screen is editing this entry.
     */
    private PlaceBean.DataBean place = null;
    /**
     * Default flag sent to the server as a string, "1" for default and "0" otherwise. It must stay
     * in step with the rdb radio button.
     */
    private String def = "0";
    /**
     * Supplies the meter identifiers for the save. It is null until either an existing place is
     * passed in or FindPlaceAct returns a pick.
     */
    private MeterListBean.DataBean meterBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_place);
        initTitle(getResources().getString(R.string.tab4_content10));
        initView();
    }

    private void initView() {
        edt = (EditText) findViewById(R.id.edt);
        edt1 = (EditText) findViewById(R.id.edt1);
        edt3 = (EditText) findViewById(R.id.edt3);
        edt4 = (TextView) findViewById(R.id.edt4);
        place = (PlaceBean.DataBean) getIntent().getSerializableExtra("obj");
        if (place != null) {
            // Rebuilds a meter entry from the stored place's identifiers, so an edit that skips
            // the lookup still sends them.
            meterBean = new MeterListBean.DataBean();
            meterBean.setMeterAddid(place.getMeterAddId());
            meterBean.setMeterUseno(place.getMeterUserNo());
        }
        // An "obj1" extra of true starts the form with default turned on, even for a new address.
        if (getIntent().getBooleanExtra("obj1", false)) {
            def = "1";
            ((RadioButton) findViewById(R.id.rdb)).setChecked(true);
        }
        if (place != null) {
            edt.setText(place.getConsignee());
            edt1.setText(place.getMobile());
            edt3.setText(place.getZipCode());
            edt4.setText(place.getAddress());
            // A stored place flagged "1" also turns default on. Neither branch sets def back to
            // "0", so if either one sets it, the form opens checked.
            if (place.getIsDefault().equals("1")) {
                def = "1";
                ((RadioButton) findViewById(R.id.rdb)).setChecked(true);
            }
        }
    }

    @Override
    public void refreshView(BaseBean bean) {
        PlaceBean b = (PlaceBean) bean;
        ToastUtils.getShortToastByString(this, b.getMessage());
        // Only a reply marked default replaces the cached default address and its saved copy under
        // "ReceiptPlace". The screen finishes whatever the outcome.
        if (b != null && b.getData() != null && b.getData().getIsDefault().equals("1")) {
            MainApplication.placeBean = b.getData();
            LocalStorage.getInstance(this).putString("ReceiptPlace", ObjectTools.saveObject(b.getData()));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is what FindPlaceAct sets for a picked row. The pick overwrites the name
        // and address fields and replaces meterBean, while the phone and postcode the user typed
        // are kept.
        if (resultCode == 2 && data != null) {
            meterBean = (MeterListBean.DataBean) data.getSerializableExtra("obj");
            edt.setText(meterBean.getClientMc());
            edt4.setText(meterBean.getMeterAdddes());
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
            case R.id.edt4:
                // The current name is passed as "obj" so the search screen pre-fills its name
                // field with it.
                startActivityForResult(new Intent(this, FindPlaceAct.class).putExtra("obj", edt.getText().toString()), 2);
                break;
            // Tapping the row container flips the radio button and def together, so the flag sent
            // matches what is shown.
            case R.id.fl:
                if (((RadioButton) findViewById(R.id.rdb)).isChecked()) {
                    def = "0";
                    ((RadioButton) findViewById(R.id.rdb)).setChecked(false);
                } else {
                    def = "1";
                    ((RadioButton) findViewById(R.id.rdb)).setChecked(true);
                }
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
     * Checks run in order and stop at the first failure: name, phone present, phone format via
     * PhoneTools, postcode present, postcode format via CommonUtils, then address.
     */
    private void enter() {
        if (StringUtil.isNull(edt.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入收件人姓名");
            return;
        }
        if (StringUtil.isNull(edt1.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入收件人电话");
            return;
        }
        if (!PhoneTools.isChinaPhoneLegal(edt1.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入正确的收件人电话");
            return;
        }
        if (StringUtil.isNull(edt3.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入收件人邮编");
            return;
        }
        if (!CommonUtils.isPostCode(edt3.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入正确邮编");
            return;
        }
        if (StringUtil.isNull(edt4.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请选择收件人收货地址");
            return;
        }
        // The negative button carries the confirm label and performs the save, while the positive
        // button is the cancel action and does nothing.
        new CustomDialog.Builder(AddPlaceAct.this)
                .setTitle("保存收货地址")
                .setMessage("确定保存该收货地址？")
                .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is empty for a new address and the stored place's id for an edit.
                        // The reply arrives in this activity's refreshView.
                        Tab4HttpManager.placeInsert(AddPlaceAct.this, meterBean, place == null ? "" : place.getId(), def, edt.getText().toString(), edt1.getText().toString(), "",
                                edt3.getText().toString(), edt4.getText().toString(), PlaceBean.class, AddPlaceAct.this);
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }
}
