/*
 * Shows a meter-reading screen with a 12-cell keypad grid from MeterReadAdapter and the selected
 * account's hint text from MainApplication.meterBean. It sends no requests, so refreshView does
 * nothing.
 */
package com.norbero.bmt.tab2;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.tab2.adapter.MeterReadAdapter;
import com.norbero.bmt.tools.AndroidBug5497Workaround;

public class MeterReadAct extends BaseActivity implements View.OnClickListener
{
    private GridView gv;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meter_read);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initTitle(getResources().getString(R.string.meter_read));

        initView();
    }

    private void initView()
    {
        // MainApplication.meterBean must already be set before this screen opens, because both
        // text views below read its hint from it directly.
        gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(new MeterReadAdapter(this));

        ((TextView) findViewById(R.id.txt1)).setText(MainApplication.meterBean.getMeterUserNoHint());
        ((TextView) findViewById(R.id.txt2)).setText(MainApplication.meterBean.getMeterUserNoHint());
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    // ************************* 网络 *************************
    @Override
    public void refreshView(BaseBean bean)
    {
    }
}
