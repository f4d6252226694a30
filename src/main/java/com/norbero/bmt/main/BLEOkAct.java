/*
 * Shows the success screen after a Bluetooth card action, choosing the text according to the obj
 * intent extra.
 */
package com.norbero.bmt.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.tools.ActivityTools;

public class BLEOkAct extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay);
        initView();
    }

    public void initView(){
        ((ImageView)findViewById(R.id.img)).setImageResource(R.mipmap.ok);
        // Only an explicit obj value of 0 gives the binding message and shows btn2; a missing
        // extra defaults to -1 and takes the charging branch.
        if(getIntent().getIntExtra("obj",-1)==0){
            ((TextView)findViewById(R.id.txt1)).setText("蓝牙卡绑定成功");
            ((TextView)findViewById(R.id.txt2)).setVisibility(View.GONE);
            findViewById(R.id.btn2).setVisibility(View.VISIBLE);
        }else{
            // The charging branch also closes BLEAct through ActivityTools, where BLEAct
            // registered itself in onCreate, so going back skips the scan screen.
            ActivityTools.destoryActivity(BLEAct.class.getName());
            ((TextView)findViewById(R.id.txt1)).setText("蓝牙卡充气成功");
            ((TextView)findViewById(R.id.txt2)).setText("请为燃气表充气");
            findViewById(R.id.btn2).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            // btn2 is visible only in the binding case, so finishing from it happens only after a
            // binding.
            case R.id.btn2:
                finish();
                break;
        }
    }

    @Override
    public void refreshView(BaseBean bean) {
    }

    private void initData(int tag){
    }
}
