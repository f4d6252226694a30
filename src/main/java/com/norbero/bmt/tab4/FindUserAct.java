/*
 * Lets the user look up meter accounts by client name and address and return one to the calling
 * page. enter() checks both fields and sends the search through Tab4HttpManager with this page as
 * callback. refreshView refills the list the adapter shows. Tapping a row finishes the page with
 * result code 2.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.tab4.adapter.FindUserAdapter;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *    绑定户号
 *
 */

public class FindUserAct extends BaseActivity implements View.OnClickListener {

    private FindUserAdapter adapter;
    /**
     * The adapter is built on this same list, which is changed in place and never replaced, so row
     * positions always index it directly.
     */
    private List<MeterListBean.DataBean> data;

    private EditText edtDz;
    private EditText edtMc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_user);
        initTitle("查找户号");
        initView();
    }

    private void initView(){

        data = new ArrayList<>();
        adapter = new FindUserAdapter(this,data);

        edtDz = (EditText) findViewById(R.id.edt_dz);
        edtMc = (EditText) findViewById(R.id.edt_mc);

        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller gets the account number under "obj" and the client name under "obj1".
                setResult(2,new Intent().putExtra("obj",data.get(position).getMeterUseno())
                    .putExtra("obj1",data.get(position).getClientMc()));
                finish();
            }
        });
    }


    @Override
    public void refreshView(BaseBean baseBean) {
            MeterListBean bean = (MeterListBean) baseBean;
            // Clearing first means a null bean or null list leaves the list empty, so the failure
            // toast below shows instead of old rows.
            data.clear();
            if (bean != null && bean.getData() != null)
                data.addAll(bean.getData());
            adapter.notifyDataSetChanged();

            if (data.size() == 0){
                ToastUtils.getShortToastByString(this,"绑定失败。用户名与地址不匹配或不具备网上缴费条件或未更换蓝牙卡。");
            }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.enter){
            enter();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void enter(){
        // The name is checked before the address, so with both empty only the name prompt appears.
        if (StringUtil.isNull(edtMc.getText().toString())){
            ToastUtils.getShortToastByString(this,"请输入用户姓名");
        }else if(StringUtil.isNull(edtDz.getText().toString())){
            ToastUtils.getShortToastByString(this,"请输入用户地址");
        }else{
            Tab4HttpManager.findUser(this, edtDz.getText().toString(),edtMc.getText().toString(),MeterListBean.class,this);
        }
    }
}
