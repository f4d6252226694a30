/*
 * Lets the user pick a meter account and returns it to the caller with result code 2 and the bean
 * in the "obj" extra. The list is fetched in onResume through Tab4HttpManager.meterList, so it
 * reloads after returning from AddUserAct, and refreshView replaces its contents. The activity
 * itself is the OnEnterListener for the title's right button, which opens AddUserAct, and an
 * account created there is passed straight back to the caller.
 */
package com.norbero.bmt.tab2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.tab2.adapter.SelectListAdapter;
import com.norbero.bmt.tab4.AddUserAct;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectListAct extends BaseActivity implements OnEnterListener
{
    private SelectListAdapter adapter;
    private List<MeterListBean.DataBean> data = new ArrayList<MeterListBean.DataBean>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meter_list);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initTitle("选择户号");
        initView();
        showRight("新增户号", this);
    }

    private void initView()
    {
        // Row taps use their own listener, so picking a row and pressing the right button do not
        // share the activity's onClick.
        adapter = new SelectListAdapter(this, data);adapter.setListener(new OnEnterListener()
        {
            @Override
            public void onClick(Object object)
            {
                MeterListBean.DataBean dataBean = (MeterListBean.DataBean) object;
                setResult(2, new Intent().putExtra("obj", dataBean));finish();
            }
        });
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
    }

    @Override
    public void refreshView(BaseBean bean)
    {
        MeterListBean meterListBean = (MeterListBean) bean;
        // Clearing first keeps repeated onResume loads from duplicating rows.
        data.clear();data.addAll(meterListBean.getData());
        adapter.notifyDataSetChanged();
        if (data.size() == 0)
        {
            ToastUtils.getShortToastByString(this, "请新增户号");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Tab4HttpManager.meterList(this, MeterListBean.class, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards AddUserAct's "obj" extra unchanged under the same code 2, so BillAct handles a
        // new account the same way as a picked one.
        if (resultCode == 2)
        {
            if (data != null)
            {
                setResult(2, new Intent().putExtra("obj", data.getSerializableExtra("obj")));finish();
            }
        }
    }

    @Override
    public void onClick(Object object)
    {
        startActivityForResult(new Intent(this, AddUserAct.class), 2);
    }
}
