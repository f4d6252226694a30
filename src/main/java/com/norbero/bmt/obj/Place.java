/*
 * Shows a delivery address in three text views of the given activity and lets the user tap the
 * address row to open PlaceSelectAct for result 2. The no-argument init takes the address from
 * MainApplication.placeBean, while init(place) uses the one passed and makes the row tappable only
 * when that address has an id. A tap sets type to 0 and opens the picker only if the user is
 * logged in. onActivityResult relies on that flag to open the picker once, when a later result
 * arrives.
 */
package com.norbero.bmt.obj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.tab4.PlaceSelectAct;
import com.norbero.bmt.tools.StringUtil;

public class Place {
    /**
     * 返回订单收获地址跳转标志
     */
    private int type = -1;
    private Activity act;

    /**
     * act must be a BaseActivity holding txt_place, txt_place1, txt_place2, ly_place and
     * place_img, since the init methods cast it and look these views up.
     */
    public Place(Activity act){
        this.act = act;
    }

    public void init(){
        // Without a saved address the first line shows the toast_place string and the other two
        // lines are cleared.
        if(MainApplication.placeBean != null){
            ((TextView)act.findViewById(R.id.txt_place)).setText(MainApplication.placeBean.getConsignee());
            ((TextView)act.findViewById(R.id.txt_place1)).setText(MainApplication.placeBean.getMobileHint());
            ((TextView)act.findViewById(R.id.txt_place2)).setText(MainApplication.placeBean.getAddress());

        }else{
            ((TextView)act.findViewById(R.id.txt_place)).setText(act.getResources().getString(R.string.toast_place));
            ((TextView)act.findViewById(R.id.txt_place1)).setText("");
            ((TextView)act.findViewById(R.id.txt_place2)).setText("");
        }

        act.findViewById(R.id.ly_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                // type is set before the login check, so when isLogin is false the flag stays 0
                // and a later resultCode 1 in onActivityResult opens the picker.
                if(((BaseActivity)act).isLogin()){
                    act.startActivityForResult(new Intent(act, PlaceSelectAct.class), 2);
                }
            }
        });
    }

    /**
     * Unlike init(), the empty state here uses a fixed string rather than the toast_place
     * resource.
     */
    public void init(PlaceBean.DataBean place){
        if(place != null){
            ((TextView)act.findViewById(R.id.txt_place)).setText(place.getConsignee());
            ((TextView)act.findViewById(R.id.txt_place1)).setText(place.getMobileHint());
            ((TextView)act.findViewById(R.id.txt_place2)).setText(place.getAddress());
        }else{
            ((TextView)act.findViewById(R.id.txt_place)).setText("请选择收货地址");
            ((TextView)act.findViewById(R.id.txt_place1)).setText("");
            ((TextView)act.findViewById(R.id.txt_place2)).setText("");
        }

        // The click handler is attached and place_img shown only for an address with a non-empty
        // id. Otherwise place_img is hidden and no handler is set here.
        if(place != null && !StringUtil.isNull(place.getId())){
            act.findViewById(R.id.place_img).setVisibility(View.VISIBLE);
            act.findViewById(R.id.ly_place).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = 0;
                    if(((BaseActivity)act).isLogin()){
                        act.startActivityForResult(new Intent(act, PlaceSelectAct.class), 2);
                    }
                }
            });
        }else {
            act.findViewById(R.id.place_img).setVisibility(View.GONE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. resultCode 1 (logged in) after a tap reopens PlaceSelectAct
        // for result 2. Resetting type makes later results do nothing.
        if(resultCode == 1 && type == 0){
            act.startActivityForResult(new Intent(act, PlaceSelectAct.class), 2);
            type = -1;
        }
    }
}
