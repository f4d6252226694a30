/*
 * Searches meter entries by recipient name and address text, and lists what comes back. The name
 * field starts with the "obj" string from the caller. Tapping a row returns that entry as "obj"
 * with result code 2 and closes the screen. An empty result clears the list and shows a mismatch
 * message.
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

public class FindPlaceAct extends BaseActivity implements View.OnClickListener {
    private EditText edtDz, edtMc;
    private FindUserAdapter adapter;
    /**
     * The same list object is given to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<MeterListBean.DataBean> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_place);
        initTitle("查找地址");
        initView();
    }

    private void initView() {
        data = new ArrayList<>();
        adapter = new FindUserAdapter(this, data);
        edtDz = (EditText) findViewById(R.id.edt_dz);
        edtMc = (EditText) findViewById(R.id.edt_mc);
        edtMc.setText(getIntent().getStringExtra("obj"));
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, because the adapter is built on this same list.
                setResult(2, new Intent().putExtra("obj", data.get(position)));
                finish();
            }
        });
    }

    @Override
    public void refreshView(BaseBean bean) {
        MeterListBean b = (MeterListBean) bean;
        // The old results are cleared first, so a failed or empty search leaves an empty list
        // rather than stale rows.
        data.clear();
        if (b != null && b.getData() != null) {
            data.addAll(b.getData());
        }
        adapter.notifyDataSetChanged();
        // A null response and an empty result list both end up here and show the same message.
        if (data.size() == 0) {
            ToastUtils.getShortToastByString(this, "收件人姓名与地址不匹配");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enter:
                enter();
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
     * The name is checked before the address. Note that the request takes the address first and
     * the name second.
     */
    private void enter() {
        if (StringUtil.isNull(edtMc.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入收件人姓名");
            return;
        }
        if (StringUtil.isNull(edtDz.getText().toString())) {
            ToastUtils.getShortToastByString(this, "请输入收件人地址");
            return;
        }
        Tab4HttpManager.findPlace(this, edtDz.getText().toString(), edtMc.getText().toString(), MeterListBean.class, this);
    }
}
