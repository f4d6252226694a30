/*
 * Builds the "mine" tab: it shows the logged-in user's nickname and a phone number passed through
 * StringUtil.ciphertext, and routes taps on its entries to profile, password, phone, user, meter,
 * place, order, contact, scan and settings screens. A logged-out tap on most entries first opens
 * LoginAct for a result. The tapped view id is parked in the root view's tag, and onActivityResult
 * replays that tap once the login screen returns Constant.RESULT_LOGIN. Lifecycle and visibility
 * changes tell the host, through HomeViewChangeCallback, whether this tab's icon is active.
 */
package com.norbero.bmt.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseFragment;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.callback.view.HomeViewChangeCallback;
import com.norbero.bmt.ewm.EwmAct;
import com.norbero.bmt.login.LoginAct;
import com.norbero.bmt.tab1.NewsAct;
import com.norbero.bmt.tab4.AddUserAct;
import com.norbero.bmt.tab4.AlterInfoAct;
import com.norbero.bmt.tab4.MeterListAct;
import com.norbero.bmt.tab4.ModifyPwdAct;
import com.norbero.bmt.tab4.OldPhoneAct;
import com.norbero.bmt.tab4.OrderListAct;
import com.norbero.bmt.tab4.PlaceListAct;
import com.norbero.bmt.tab4.QQAct;
import com.norbero.bmt.tab4.SetAct;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.type.NewsEm;

/**
 * 主界面-tab4
 */
public class MainTab4Frg extends BaseFragment implements View.OnClickListener {
    public static String TAB4 = "TAB4";
    /**
     * Root of the inflated layout; its tag also holds the id of a tap that is waiting on login.
     */
    private ViewGroup view;
    /**
     * Set by the host through setHomeTableListener. onResume checks it for null, but
     * onHiddenChanged and onPause call it directly, so it must be set before the fragment is
     * hidden or paused.
     */
    private HomeViewChangeCallback homeViewChangeCallback;
    private ImageView img;
    private TextView txtName, txtPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.frg_main4, container, false);
        return view;
    }

    public void setHomeTableListener(HomeViewChangeCallback homeViewChangeCallback) {
        this.homeViewChangeCallback = homeViewChangeCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before listeners are attached, because setListener and onResume both
        // use the views and fields filled by initView.
        initView();
        setListener();
    }

    /**
     * 初始化View
     */
    public void initView() {
        img = view.findViewById(R.id.img_head);
        txtName = view.findViewById(R.id.txt_user);
        txtPhone = view.findViewById(R.id.txt_phone);
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Every clickable entry shares onClick, which dispatches on the view id. Any id added here
        // also needs a case there, and onActivityResult needs one too if the entry should reopen
        // after login.
        view.findViewById(R.id.rl).setOnClickListener(this);

        view.findViewById(R.id.img_scan).setOnClickListener(this);
        view.findViewById(R.id.img_set).setOnClickListener(this);

        view.findViewById(R.id.txt_ly1).setOnClickListener(this);
        view.findViewById(R.id.txt_ly2).setOnClickListener(this);
        view.findViewById(R.id.txt_ly3).setOnClickListener(this);
        view.findViewById(R.id.txt_ly4).setOnClickListener(this);

        view.findViewById(R.id.txt_ly7).setOnClickListener(this);
        view.findViewById(R.id.txt_ly8).setOnClickListener(this);

        view.findViewById(R.id.txt_ly10).setOnClickListener(this);

        view.findViewById(R.id.txt_all).setOnClickListener(this);
        view.findViewById(R.id.txt_order1).setOnClickListener(this);
        view.findViewById(R.id.txt_order2).setOnClickListener(this);
        view.findViewById(R.id.txt_order3).setOnClickListener(this);

        view.findViewById(R.id.txt_contact_us).setOnClickListener(this);
    }

    /**
     * User info is refreshed on every resume, so coming back from LoginAct or AlterInfoAct shows
     * the current nickname and phone without any further call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (homeViewChangeCallback != null) {
            homeViewChangeCallback.refreshTableIcon(true);
        }

        if (MainApplication.loginBean != null) {
            String s = MainApplication.loginBean.getData().getNick();
            // A null or empty nickname, as judged by StringUtil.isNull, shows the prompt to edit
            // personal info.
            txtName.setText(StringUtil.isNull(s) ? "请编辑个人信息" : s);
            txtPhone.setText("手机号：" + StringUtil.ciphertext(MainApplication.loginBean.getData().getPhone(), 3, 4));
        } else {
            // When logged out, the name line becomes the login prompt and the phone line is
            // cleared, so no stale number stays on screen after logout.
            txtName.setText("请登录");
            txtPhone.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            homeViewChangeCallback.refreshTableIcon(false);
        } else {
            homeViewChangeCallback.refreshTableIcon(true);
            // initData is currently empty, so showing the tab again only changes the icon state.
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        homeViewChangeCallback.refreshTableIcon(false);
    }

    @Override
    public void onClick(View v) {
        // Only the settings icon and txt_ly8 work without login. Any other tap is recorded in the
        // tag and sent to LoginAct with request code 1, and the method returns before the switch
        // runs.
        if (MainApplication.loginBean == null && v.getId() != R.id.img_set && v.getId() != R.id.txt_ly8) {
            view.setTag(v.getId());
            startActivityForResult(new Intent(getActivity(), LoginAct.class), 1);
            return;
        }

        switch (v.getId()) {
            case R.id.rl:
                // The login check here only matters if the early return above is bypassed, because
                // a logged-out tap on rl has already gone to LoginAct.
                if (MainApplication.loginBean == null) {
                    startActivity(new Intent(getActivity(), LoginAct.class));
                } else {
                    startActivity(new Intent(getActivity(), AlterInfoAct.class));
                }
                break;
            case R.id.img_scan:
                startActivity(new Intent(getActivity(), EwmAct.class));
                break;
            case R.id.img_set:
                startActivity(new Intent(getActivity(), SetAct.class));
                break;


            case R.id.txt_ly1:
                startActivity(new Intent(getActivity(), AlterInfoAct.class));
                break;
            case R.id.txt_ly2:
                startActivity(new Intent(getActivity(), ModifyPwdAct.class));
                break;
            case R.id.txt_ly3:
                startActivity(new Intent(getActivity(), OldPhoneAct.class));
                break;
            case R.id.txt_ly4:
                // AddUserAct, and each OrderListAct variant below, gets an int "obj" extra. The
                // three order entries pass 1, 2 and 3, while txt_all sends none.
                startActivity(new Intent(getActivity(), AddUserAct.class).putExtra("obj", 1));
                break;

            case R.id.txt_ly7:
                startActivity(new Intent(getActivity(), MeterListAct.class));
                break;
            case R.id.txt_ly8:
                startActivity(new Intent(getActivity(), NewsAct.class).putExtra("obj", NewsEm.cjwt));
                break;

            case R.id.txt_ly10:
                startActivity(new Intent(getActivity(), PlaceListAct.class));
                break;

            case R.id.txt_all:
                startActivity(new Intent(getActivity(), OrderListAct.class));
                break;
            case R.id.txt_order1:
                startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("obj", 1));
                break;
            case R.id.txt_order2:
                startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("obj", 2));
                break;
            case R.id.txt_order3:
                startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("obj", 3));
                break;

            case R.id.txt_contact_us:
                startActivity(new Intent(getActivity(), QQAct.class).putExtra("obj", 3));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Constant.RESULT_LOGIN triggers the replay; cancelling login or any other result
        // leaves the pending tap unused.
        if (resultCode == Constant.RESULT_LOGIN) {
            // The tag is unboxed to an int, so it must have been set by onClick before LoginAct
            // returns. For example, tapping txt_order2 while logged out stores that id, and a
            // successful login then falls to default and opens OrderListAct with obj 2.
            switch ((int) view.getTag()) {
                case R.id.img_set:
                    startActivity(new Intent(getActivity(), SetAct.class));
                    break;

                case R.id.txt_ly1:
                    startActivity(new Intent(getActivity(), AlterInfoAct.class));
                    break;
                case R.id.txt_ly2:
                    startActivity(new Intent(getActivity(), ModifyPwdAct.class));
                    break;
                case R.id.txt_ly3:
                    startActivity(new Intent(getActivity(), OldPhoneAct.class));
                    break;

                case R.id.txt_ly7:
                    startActivity(new Intent(getActivity(), MeterListAct.class));
                    break;

                case R.id.txt_ly10:
                    startActivity(new Intent(getActivity(), PlaceListAct.class));
                    break;

                // The other entries open as a tap does now that the user is logged in.
                default:
                    onClick(view.findViewById((int) view.getTag()));
                    break;
            }
        }
    }
}
