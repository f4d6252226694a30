/*
 * Fills the host screen's header views txt_name, txt_no and txt_address from a meter record, or
 * shows the toast_gas_no text with blank number and address when there is none, and wires the
 * rlayout row to change meters. init() reads MainApplication.meterBean, and its click opens
 * MeterListAct only after a login check. That click also sets type to 0, so a later
 * onActivityResult with result code 1 opens MeterListAct and clears type. init(bean) takes the
 * record from its caller, and its click starts SelectListAct for result with request code 2, which
 * the host activity receives.
 */
package com.norbero.bmt.obj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.tab4.MeterListAct;

/**
 * 功能：与用户设备相关
 */
public class UserNo {
    private Activity act;
    private Fragment frg;
    /**
     * -1 means nothing is pending; the click in init() sets 0, and onActivityResult consumes it.
     */
    private int type = -1;

    public UserNo(Activity act) {
        this.act = act;
    }

    public UserNo(Fragment frg) {
        this.frg = frg;
        // getActivity() is read only once here, so the fragment must already be attached;
        // otherwise act stays null and every later view lookup fails.
        this.act = frg.getActivity();
    }

    public void init() {
        if (MainApplication.meterBean != null) {
            ((TextView) act.findViewById(R.id.txt_name)).setText(MainApplication.meterBean.getClientMcHint());
            ((TextView) act.findViewById(R.id.txt_no)).setText("用户编号 " + MainApplication.meterBean.getMeterUserNoHint());
            ((TextView) act.findViewById(R.id.txt_address)).setText(MainApplication.meterBean.getMeterAdddesHint());
        } else {
            ((TextView) act.findViewById(R.id.txt_name)).setText(act.getResources().getString(R.string.toast_gas_no));
            ((TextView) act.findViewById(R.id.txt_no)).setText("");
            ((TextView) act.findViewById(R.id.txt_address)).setText("");
        }
        act.findViewById(R.id.rlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the login check, whatever its outcome; onActivityResult uses it to
                // open the meter list on a later result code 1.
                type = 0;
                if (frg != null) {
                    // The Fragment overload of isLogin is used when this object was built from a
                    // fragment. Both branches cast act to BaseActivity, so a host of another type
                    // throws here.
                    if (((BaseActivity) act).isLogin(frg)) {
                        act.startActivity(new Intent(act, MeterListAct.class));
                    }
                } else {
                    if (((BaseActivity) act).isLogin()) {
                        act.startActivity(new Intent(act, MeterListAct.class));
                    }
                }
            }
        });
    }

    public void init(MeterListBean.DataBean meterBean) {
        if (meterBean != null) {
            ((TextView) act.findViewById(R.id.txt_name)).setText(meterBean.getClientMcHint());
            ((TextView) act.findViewById(R.id.txt_no)).setText("用户编号 " + meterBean.getMeterUserNoHint());
            ((TextView) act.findViewById(R.id.txt_address)).setText(meterBean.getMeterAdddesHint());
        } else {
            ((TextView) act.findViewById(R.id.txt_name)).setText(act.getResources().getString(R.string.toast_gas_no));
            ((TextView) act.findViewById(R.id.txt_no)).setText("");
            ((TextView) act.findViewById(R.id.txt_address)).setText("");
        }
        act.findViewById(R.id.rlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 is sent through act, so the chosen meter arrives in the host
                // activity's onActivityResult, not in this class.
                act.startActivityForResult(new Intent(act, SelectListAct.class), 2);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked: any result with code 1 while type is 0 opens the list.
        if (resultCode == 1) {
            switch (type) {
                case 0:
                    act.startActivity(new Intent(act, MeterListAct.class));
                    // Reset so that a second result does not open the list again.
                    type = -1;
                    break;
            }
        }
    }
}
