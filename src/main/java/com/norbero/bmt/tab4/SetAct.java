/*
 * Shows the settings screen and sends each tapped row to its action: a logout confirmation, a
 * phone call, two web pages, the about screen or an update check. When the screen is built, the
 * logout row is hidden if no one is logged in. The version label gets a " New" suffix when the
 * cached update info is newer than the installed build. Logout unbinds the push account, clears
 * the login through the application object, then closes the screen.
 */
package com.norbero.bmt.tab4;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.tools.AppTools;
import com.norbero.bmt.tools.PhoneTools;
import com.norbero.bmt.update.http.UpdateHttpManager;
import com.norbero.bmt.widget.dialog.CustomDialog;

public class SetAct extends BaseActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set);
        initTitle(getResources().getString(R.string.set));
        initView();
    }

    private void initView(){
        // Hiding the logout row when loginBean is null also keeps the logout handler, which reads
        // loginBean.getData() without a null check, from running while logged out.
        if (MainApplication.loginBean==null){
            findViewById(R.id.enter).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.version)).setText("V"+ AppTools.getVerName(this));
        // The suffix is added only when the cached server version code is strictly greater than
        // the installed one. For example, server 12 and installed 11 gives "V" plus the name plus
        // " New"; equal codes, or no cached update info, leave the plain label.
        if (MainApplication.updateInfo!=null&&MainApplication.updateInfo.getCurrentVersion()>AppTools.getVersionCode(this)){
            ((TextView) findViewById(R.id.version)).setText("V"+ AppTools.getVerName(this)+" New");
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; the ids below are handled after it.
        super.onClick(view);
        switch (view.getId()){
            case R.id.enter:
                new CustomDialog.Builder(this)
                        .setTitle("退出登录")
                        .setMessage("确定退出当前账号？")
                        .setNegativeButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The user id is read from loginBean and unbound from the push
                                // service before logout() runs, so the id is taken while the login
                                // data is still in place.
                                XGPushManager.delAccount(getApplicationContext(),MainApplication.loginBean.getData().getId());
                                MainApplication.getInstance().logout();
                                // The settings screen closes after logout instead of staying on a
                                // logged-out view.
                                finish();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .create().show();
                break;
            case R.id.ly_phone:
                // The number dialled comes from a string resource, not from the code.
                PhoneTools.call(this,getResources().getString(R.string.call_phone));
                break;
            case R.id.tv_user_agreement:{
                startActivity(new Intent(this, WebAct.class)
                        .putExtra("title",getResources().getString(R.string.registration_agreement))
                        .putExtra("url", "http://www.service.example/app/mobile/cms/content/register/agreement"));
                break;
            }
            case R.id.txt2:
                startActivity(new Intent(this, WebAct.class)
                        .putExtra("title",getResources().getString(R.string.privacy_policy))
                        .putExtra("url", "http://www.service.example/app/mobile/cms/content/intimity/policy"));
                break;
            case R.id.txt_about:
                startActivity(new Intent(this,AboutAct.class));
                break;
            case R.id.update:
                UpdateHttpManager.update(this,true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No part of this screen is filled from a request result, so this callback does nothing.
     */
    @Override
    public void refreshView(BaseBean data) {

    }
}
