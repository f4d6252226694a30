/*
 * Shows the gas-usage home tab: a ring progress bar, two icon grids and title bar buttons. When a
 * grid item or the left title image is tapped, the root view's tag records what was tapped, and
 * the matching screen opens only if the login check passes. The tag is kept so that a later result
 * code 1 in onActivityResult can open that screen. On resume, and each time the tab is shown
 * again, request fetches gas figures, fills three text fields and animates the ring from a
 * background thread through the shared progress field. Visibility changes are reported through
 * HomeViewChangeCallback.refreshTableIcon.
 */
package com.norbero.bmt.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseFragment;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.GasBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.callback.view.HomeViewChangeCallback;
import com.norbero.bmt.main.adapter.MainTabGvAdapter;
import com.norbero.bmt.main.http.MainHttpManager;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.tab2.BillAct;
import com.norbero.bmt.tab2.MeterReadAct;
import com.norbero.bmt.tab3.PayGasAct;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.widget.RoundProgressBar;

public class MainTab2Frg extends BaseFragment {

    public static String TAB2 = "TAB2";
    private ViewGroup view;
    private RoundProgressBar rpb;
    public CheckBox cb;
    private UserNo userNo;
    private GridView gv1, gv2;
    /**
     * Parallel arrays for gv1: cell i shows title1[i] with image1[i], and the item listener sends
     * position 0 to the payment screen and 1 to the bill screen, so reordering them changes where
     * each cell leads.
     */
    private int[] title1 = {R.string.tab1_title1, R.string.tab1_title2};
    private int[] image1 = {R.mipmap.tab1_1, R.mipmap.tab1_2};

    /**
     * Parallel arrays for gv2, one title and image per cell; gv2 gets no item listener in this
     * class.
     */
    private int[] title2 = {R.string.tab2_title8,
            R.string.tab2_title9,
            R.string.tab2_title10,
            R.string.tab2_title11,
    };
    private int[] image2 = {R.mipmap.tab2_3, R.mipmap.tab2_4, R.mipmap.tab2_5, R.mipmap.tab2_6};
    private HomeViewChangeCallback homeViewChangeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.frg_main2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData and setListener use gv1, gv2 and the views it
        // looks up.
        initView();
        initData();
        setListener();
    }

    /**
     * onResume checks this callback for null, but onHiddenChanged and onPause call it directly, so
     * it must be set before the tab is hidden, shown again or paused.
     */
    public void setHomeTableListener(HomeViewChangeCallback homeViewChangeCallback) {
        this.homeViewChangeCallback = homeViewChangeCallback;
    }

    private void initView() {
        initTitle(getResources().getString(R.string.main_tab2));
        userNo = new UserNo(this);
        rpb = (RoundProgressBar) view.findViewById(R.id.rpb);
        ViewGroup.LayoutParams layoutParams = rpb.getLayoutParams();
        // The ring is kept square at half the width from CommonUtils.getWidth plus 36; a width of
        // 1080 gives 576 by 576.
        layoutParams.width = CommonUtils.getWidth(getActivity()) / 2 + 36;
        layoutParams.height = CommonUtils.getWidth(getActivity()) / 2 + 36;
        rpb.setLayoutParams(layoutParams);
        gv1 = (GridView) view.findViewById(R.id.gv1);
        gv2 = (GridView) view.findViewById(R.id.gv2);
    }

    private void initData() {
        gv1.setAdapter(new MainTabGvAdapter(getActivity(), title1, image1, null));
        gv2.setAdapter(new MainTabGvAdapter(getActivity(), title2, image2, null));
        gv1.setFocusable(false);
        gv2.setFocusable(false);
    }

    private void setListener() {
        view.findViewById(R.id.title_left_img).setOnClickListener(this);
        view.findViewById(R.id.title_right_img).setOnClickListener(this);
        gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is stored before the login check, so onActivityResult can still
                // open the tapped screen if login finishes with result code 1.
                MainTab2Frg.this.view.setTag(i);
                if (((BaseActivity) getActivity()).isLogin(MainTab2Frg.this)) {
                    switch (i) {
                        case 0:
                            startActivity(new Intent(getActivity(), PayGasAct.class));
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(), BillAct.class));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag is null until the first tap or button click, and it is -1 once a result has been
        // handled.
        if (view.getTag() != null) {
            // Button view ids from onClick and grid positions from gv1 share this tag; generated
            // resource ids are large values, so they do not clash with positions 0 and 1.
            if (resultCode == 1
                    && (int) view.getTag() == R.id.title_left_img) {
                startActivity(new Intent(getActivity(), BillAct.class));
            } else if (resultCode == 1
                    && (int) view.getTag() == 0) {
                startActivity(new Intent(getActivity(), PayGasAct.class));
            } else if (resultCode == 1
                    && (int) view.getTag() == 1) {
                startActivity(new Intent(getActivity(), BillAct.class));
            }
            // Resetting to -1 stops a later result from another screen from opening the same
            // screen again.
            view.setTag(-1);
        }
        // UserNo receives every result, whatever the tag holds.
        userNo.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both title buttons store their id, but onActivityResult only has a branch for the left
        // one; the right button opens meter reading with no login check.
        this.view.setTag(view.getId());
        switch (view.getId()) {
            case R.id.title_left_img:
                if (((BaseActivity) getActivity()).isLogin(MainTab2Frg.this)) {
                    startActivity(new Intent(getActivity(), BillAct.class));
                }
                break;
            case R.id.title_right_img:
                startActivity(new Intent(getActivity(), MeterReadAct.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeViewChangeCallback != null) {
            homeViewChangeCallback.refreshTableIcon(true);
        }
        // Each resume runs userNo.init and then fetches fresh gas data.
        userNo.init();
        request();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            homeViewChangeCallback.refreshTableIcon(false);
        } else {
            homeViewChangeCallback.refreshTableIcon(true);
            // A tab shown again refetches, so its figures update without a full resume.
            request();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        homeViewChangeCallback.refreshTableIcon(false);
    }

    /**
     * 网络请求
     */
    private void request() {
        // With no logged-in user or no selected meter, nothing is fetched and the fields keep
        // their layout text.
        if (MainApplication.loginBean == null || MainApplication.meterBean == null)
            return;
        MainHttpManager.requestGas(null, GasBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object object) {
                final GasBean bean = (GasBean) object;
                final Activity activity = getActivity();
                // A null response or missing data leaves the previous values on screen, and so
                // does a reply that comes after the tab has left its activity.
                if (bean == null || bean.getData() == null || activity == null) {
                    return;
                }
                // The response is applied through runOnUiThread so that the text views are updated
                // on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) view.findViewById(R.id.txt_gas2)).setText(bean.getData().getLastTimeGasSum() + "m³");
                        ((TextView) view.findViewById(R.id.txt_gas3)).setText(bean.getData().getOrderGasSum() + "m³");
                        // A null balance leaves the old text; the exact marker string is shown
                        // bare, and any other value gets the currency suffix.
                        if (bean.getData().getRemoteBalance() != null) {
                            if (bean.getData().getRemoteBalance().equals("暂无数据")) {
                                ((TextView) view.findViewById(R.id.txt_gas1)).setText(bean.getData().getRemoteBalance());
                            } else {
                                ((TextView) view.findViewById(R.id.txt_gas1)).setText(bean.getData().getRemoteBalance() + "元");
                            }
                        }
                        ((TextView) view.findViewById(R.id.txt)).setText("" + bean.getData().getOrderGasSum());
                        // Resetting to zero makes each response animate the ring from empty.
                        progress = 0;
                        // The animation target divides by the order sum, so a zero sum skips the
                        // animation and leaves the ring where it is.
                        if (bean.getData().getOrderGasSum() != 0) {
                            new Thread() {
                                @Override
                                public synchronized void run() {
                                    try {
                                        // The target is the used amount as a percentage of the
                                        // ordered amount; 30 used of 120 ordered gives 25, so the
                                        // loop runs while progress is 25 or less. It takes 26
                                        // steps of 20 ms each and stops with the ring at 26.
                                        while (progress <= (bean.getData().getLastTimeGasSum() * 100 / bean.getData().getOrderGasSum())) {
                                            Thread.sleep(20);
                                            progress++;
                                            rpb.setProgress(progress);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    }
                });
            }

            @Override
            public void getDataTimeOut() {

            }

            @Override
            public void errorData(String msg) {

            }
        });
    }

    /**
     * Written by the UI callback, which resets it, and by the animation thread, which increments
     * it.
     */
    private int progress = 0;
}
