/*
 * Builds the home tab: a banner carousel, two shortcut grids of four items each, a scrolling
 * notice line, several link rows, and a title bar that becomes opaque as the page scrolls.
 * onActivityCreated runs initView, initListener, initCircleViewPage and banner in that order, then
 * asks for a system message to show in a dialog. onResume fetches the notice line again each time
 * the tab comes back. Every click first writes a key (the class name plus a grid position or a
 * view id) into the root view's tag. When a login screen returns result code 1, onActivityResult
 * reads that key to open the screen the user asked for.
 */
package com.norbero.bmt.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseFragment;
import com.norbero.bmt.bean.ADInfo;
import com.norbero.bmt.bean.MsgBean;
import com.norbero.bmt.bean.StrBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.callback.view.HomeViewChangeCallback;
import com.norbero.bmt.main.BLEAct;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.main.adapter.MainTabGvAdapter;
import com.norbero.bmt.main.http.MainHttpManager;
import com.norbero.bmt.query.BoitQueryActivity;
import com.norbero.bmt.query.ModifyOrderActivity;
import com.norbero.bmt.query.OrderQueryActivity;
import com.norbero.bmt.query.SafeQueryActivity;
import com.norbero.bmt.tab1.Msg1Act;
import com.norbero.bmt.tab1.MsgAct;
import com.norbero.bmt.tab1.NewsAct;
import com.norbero.bmt.tab2.BillAct;
import com.norbero.bmt.tab3.PayGasAct;
import com.norbero.bmt.tab4.MeterListAct;
import com.norbero.bmt.tools.AppTools;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.PhoneTools;
import com.norbero.bmt.type.NewsEm;
import com.norbero.bmt.widget.VScrollView;
import com.norbero.bmt.widget.circleviewpage.CycleViewPager;
import com.norbero.bmt.widget.circleviewpage.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainTab1Frg extends BaseFragment implements VScrollView.ScrollViewListener {

    public static String TAB1 = "TAB1";
    private GridView gv,gv2;
    private VScrollView sl;
    private ViewGroup view;
    private CycleViewPager cycleViewPager;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo.DataBean> adInfos = new ArrayList<ADInfo.DataBean>();
    /**
     * title and image are parallel arrays: entry i of each becomes item i of the first grid. Their
     * order must match the position cases in that grid's click listener.
     */
    private int[] title = new int[]{R.string.tab1_title1,R.string.tab1_title0,R.string.tab1_title2,R.string.tab1_title19};
    private int[] image = new int[]{R.mipmap.tab1_1,R.mipmap.tab1_0,R.mipmap.tab1_2,
            R.mipmap.tab3_8};
    /**
     * Parallel arrays for the second grid; positions 0 to 3 match the branches of gv2's click
     * listener.
     */
    private int[] title2 = new int[]{R.string.tab1_title16,R.string.tab1_title17,R.string.tab1_title18,R.string.tab1_title8};
    private int[] image2 = new int[]{R.mipmap.tab2_4,R.mipmap.tab2_3,R.mipmap.tab2_5,
            R.mipmap.tab1_8};
    /**
     * Height of the banner box, worked out in initView.
     */
    protected int height;
    private HomeViewChangeCallback homeViewChangeCallback;
    /**
     * The notice currently shown in txtMsg, or null when there is none. The txt_msg click does
     * nothing while this is null.
     */
    private MsgBean msgBean;
    private TextView txtMore,txtMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = (ViewGroup) inflater.inflate(R.layout.frg_main1, container, false);
        // The flag is set on the host activity's window, so it affects the whole activity and not
        // just this tab.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListener needs the views found by initView. cycleViewPager must exist before
        // banner's reply reaches initialize, which uses it.
        initView();
        initListener();
        initCircleViewPage();
        banner();

        // The reply is posted to the UI thread before its text is shown in a dialog; errors and
        // timeouts show nothing, nor does a reply that comes after the tab has left its activity.
        MainHttpManager.requestMessage(StrBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object object) {
                final StrBean bean = (StrBean) object;
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            showNormalDialog(bean.getData());
                        }
                    }
                });
            }

            @Override
            public void errorData(String error) {

            }

            @Override
            public void getDataTimeOut() {

            }
        });
    }

    private void initView(){
        sl = (VScrollView) view.findViewById(R.id.sl);

        View v = view.findViewById(R.id.frgLy);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The banner box is a quarter as tall as CommonUtils.getWidth gives for the activity; for
        // example, 1080 gives 270.
        height = CommonUtils.getWidth(getActivity()) / 4;
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);

        gv = (GridView) view.findViewById(R.id.rv);
        gv.setAdapter(new MainTabGvAdapter(getActivity(),title,image,null));
        // Only the first grid's height goes through CommonUtils.measuredHeight, with arguments 1
        // and 50. The second grid keeps its layout height.
        CommonUtils.measuredHeight(getActivity(),gv,1,50);


        gv2 = (GridView) view.findViewById(R.id.rv2);
        gv2.setAdapter(new MainTabGvAdapter(getActivity(),title2,image2,null));

        txtMore = (TextView) view.findViewById(R.id.txt_more);

        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        //设置TextView单行显示
        txtMsg.setHorizontallyScrolling(true);
        //设置跑马灯效果
        txtMsg.setSelected(true);
    }

    private void initListener(){
        // These clicks go to onClick below, which stores the key before it acts.
        txtMsg.setOnClickListener(this);
        view.findViewById(R.id.txt_more).setOnClickListener(this);
        view.findViewById(R.id.img_msg).setOnClickListener(this);
        view.findViewById(R.id.rl_manage).setOnClickListener(this);
        view.findViewById(R.id.rl_phone).setOnClickListener(this);
        view.findViewById(R.id.rl_new).setOnClickListener(this);
        view.findViewById(R.id.rl_policy).setOnClickListener(this);

        // Scroll events drive the title bar colour in onScrollChanged.
        sl.setScrollViewListener(this);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key is the class name followed by the position; for example, position 2
                // gives the name followed by "2", which onActivityResult compares against.
                MainTab1Frg.this.view.setTag(MainTab1Frg.this.getClass().getName()+position);
                if (position == 0) {
                    // isLogin receives this fragment. When it returns false nothing opens here,
                    // and a later result code of 1 repeats the action through the stored key.
                    if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this)) {

                        startActivity(new Intent(getActivity(), PayGasAct.class));
                    }
                } else if (position == 1) {

                    if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this)) {
                        // If Bluetooth is off, AppTools.turnOnBluetooth is called and the BLE
                        // screen does not open, so the user has to tap again.
                        if (AppTools.isBluOpen(getActivity())) {
                            startActivity(new Intent(getActivity(), BLEAct.class));
                        }else{
                            AppTools.turnOnBluetooth(getActivity());
                        }
                    }
                } else if (position == 2) {
                    if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this)) {

                        startActivity(new Intent(getActivity(), BillAct.class));
                    }
                } else if (position == 3) {
                    if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this))
                        startActivity(new Intent(getActivity(), ModifyOrderActivity.class));
                }
            }
        });

        gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adding 10 gives keys 10 to 13, which cannot collide with the first grid's keys 0
                // to 3.
                MainTab1Frg.this.view.setTag(MainTab1Frg.this.getClass().getName()+(position+10));
                if (position == 0) {
                    if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this))
                        startActivity(new Intent(getActivity(), SafeQueryActivity.class));
                } else if (position == 1) {
                    if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this)) {
                        startActivity(new Intent(getActivity(), BoitQueryActivity.class));
                    }
                } else if (position == 2) {
                    if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this)) {
                        startActivity(new Intent(getActivity(), OrderQueryActivity.class));
                    }
                } else if (position == 3) {
                    ((MainAct) getActivity()).changePage(MainTab3Frg.TAB3);
                }
            }
        });
    }


    public void setHomeTableListener(HomeViewChangeCallback homeViewChangeCallback) {
        this.homeViewChangeCallback = homeViewChangeCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires resultCode 1, and the tag left by the most recent click picks the
        // screen. Keys with no branch, such as the second grid's position 3 or the phone row, open
        // nothing here.
        if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + 0)) {
            startActivity(new Intent(getActivity(), PayGasAct.class));
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + 1)) {
            startActivity(new Intent(getActivity(), BLEAct.class));
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + 2)) {
            startActivity(new Intent(getActivity(), BillAct.class));
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + 3)) {
            startActivity(new Intent(getActivity(), ModifyOrderActivity.class));
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + R.id.rl_manage)) {
            startActivity(new Intent(getActivity(), MeterListAct.class));
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + view.getId())) {
            if (AppTools.isBluOpen(getActivity())) {
                startActivity(new Intent(getActivity(), BLEAct.class));
            }else{
                AppTools.turnOnBluetooth(getActivity());
            }
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + 10)) {
            startActivity(new Intent(getActivity(), SafeQueryActivity.class));
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + 11)) {
            startActivity(new Intent(getActivity(), BoitQueryActivity.class));
        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + 12)) {
            startActivity(new Intent(getActivity(), OrderQueryActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The tag is overwritten on every click, including clicks that need no login, so it always
        // names the last thing tapped.
        this.view.setTag(getClass().getName() + view.getId());
        switch (view.getId()) {
            case R.id.img_logo:
                if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this)) {
                    if (AppTools.isBluOpen(getActivity())) {
                        startActivity(new Intent(getActivity(), BLEAct.class));
                    }else{
                        AppTools.turnOnBluetooth(getActivity());
                    }
                }
                break;
            case R.id.rl_manage:
                if (((BaseActivity) getActivity()).isLogin(MainTab1Frg.this))
                    startActivity(new Intent(getActivity(), MeterListAct.class));
                break;
            case R.id.rl_phone:
                // The number to call comes from the call_phone string resource.
                PhoneTools.call(getActivity(),getResources().getString(R.string.call_phone));
                break;
            case R.id.rl_new:
                startActivity(new Intent(getActivity(), NewsAct.class).putExtra("obj", NewsEm.xwdt));
                break;
            case R.id.rl_policy:
                startActivity(new Intent(getActivity(), NewsAct.class).putExtra("obj", NewsEm.zcfg));
                break;
            case R.id.img_msg:
                startActivity(new Intent(getActivity(), MsgAct.class));
                break;
            case R.id.txt_more:
                startActivity(new Intent(getActivity(), Msg1Act.class));
                break;
            case R.id.txt_msg:
                // The notice opens only after onResume has loaded one into msgBean.
                if (msgBean != null){
                    txtMore.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(),R.mipmap.more), null);
                    // The web page gets the notice's title plus an address built from the notice's
                    // id.
                    startActivity(new Intent(getActivity(), WebAct.class).putExtra("title", msgBean.getData().getTitle()).putExtra("url", "http://www.gas-service.example/app/mobile/news/detail/" + msgBean.getData().getId()));
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked for null because setHomeTableListener may not have been called yet.
        if (homeViewChangeCallback != null)
        homeViewChangeCallback.refreshTableIcon(true);

        MainHttpManager.mainMsg(MsgBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object object) {
                final MsgBean bean = (MsgBean) object;
                final Activity activity = getActivity();
                // A reply that comes after the tab has left its activity changes nothing.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The notice is replaced when none is held, when the reply has no data, or
                        // when the ids differ. A reply with the same id leaves the text alone.
                        if (msgBean == null || bean.getData() == null || !msgBean.getData().getId().equals(bean.getData().getId())){
                            if (bean.getData() != null){
                                msgBean = bean;
                                txtMsg.setText(msgBean.getData().getTitle());
                                txtMsg.setClickable(true);
                            }else{
                                // A reply with no data clears the line and stops it taking clicks,
                                // which matches the null check in onClick.
                                msgBean = null;
                                txtMsg.setText("");
                                txtMsg.setClickable(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void errorData(String error) {

            }

            @Override
            public void getDataTimeOut() {

            }
        });
    }

    @Override
    public void onScrollChanged(VScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Transparent at the top, fully opaque past 160, and a linear fade in between.
        if (y <= 0) {   //设置标题的背景颜色
            getView().findViewById(R.id.rl_title).setBackgroundColor(Color.argb(0, 255, 57,83));
        } else if (y > 0 && y <= 160) { //滑动距离不超过160的时候，实现渐变
            // For example, y = 80 gives a scale of 0.5 and an alpha of 127.5, which the cast
            // truncates to 127.
            float scale = (float) y / 160;
            float alpha = (255 * scale);
            getView().findViewById(R.id.rl_title).setBackgroundColor(Color.argb((int) alpha, 255, 57,83));
        } else {    //滑动到banner下面设置普通颜色
            getView().findViewById(R.id.rl_title).setBackgroundColor(Color.argb(255, 255, 57,83));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onHiddenChanged report false and onResume reports true, so the callback
        // follows whether the tab is showing.
        homeViewChangeCallback.refreshTableIcon(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            homeViewChangeCallback.refreshTableIcon(false);
        } else {
            homeViewChangeCallback.refreshTableIcon(true);
        }
    }


    /**
     * 初始化切换轮番图
     *
     */
    private void initCircleViewPage() {
        // The pager is added through the activity's fragment manager into frgLy, the box sized in
        // initView; an activity rebuilt from its saved state already has it there.
        cycleViewPager = (CycleViewPager) getActivity().getSupportFragmentManager().findFragmentById(R.id.frgLy);
        // The pager is created only when none is found, so it is never added to frgLy twice.
        if(cycleViewPager == null){
        cycleViewPager = new CycleViewPager();
        // commit schedules the add instead of running it immediately.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frgLy, cycleViewPager).commit();}
    }

    /**
     * Rebuilds the page list from adInfos and hands it to the carousel together with the click
     * handler and the looping settings.
     */
    private void initialize() {
        views.clear();
        // With more than one ad the list is padded: a copy of the last ad goes first and a copy of
        // the first goes last. For example, ads A, B, C give C, A, B, C, A, which is five views
        // for three ads. A single ad gives one view and no padding.
        if (adInfos.size() > 1) {
            views.add(ViewFactory.getImageView(getActivity(), adInfos.get(adInfos.size() - 1).getBannerPath()));
        }
        for (int i = 0; i < adInfos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), adInfos.get(i).getBannerPath()));
        }
        if (adInfos.size() > 1) {
            views.add(ViewFactory.getImageView(getActivity(), adInfos.get(0).getBannerPath()));
        }
        //设置循环切换
        cycleViewPager.setCycle(adInfos.size() != 1);
        //在加载数据前设置是否循环
        cycleViewPager.setData(views, adInfos, new CycleViewPager.ImageCycleViewListener() {
            @Override
            public void onImageClick(ADInfo.DataBean info, int postion, View imageView) {
                // A tapped banner hands this fragment and its root view to the ad's jumpToType.
                info.jumpToType((BaseActivity) getActivity(),MainTab1Frg.this,
                        MainTab1Frg.this.view);
            }
        });
        //设置轮播
        cycleViewPager.setWheel(adInfos.size() != 1);

        //设置轮播时间
        cycleViewPager.setTime(3000);
        //设置圆点指示图标组的显示
        cycleViewPager.setIndicatorCenter(adInfos.size() == 1 ? View.GONE : View.VISIBLE);
    }

    private void banner() {
        MainHttpManager.banner(new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object object) {
                final ADInfo info = (ADInfo) object;
                final Activity activity = getActivity();
                // A reply that comes after the tab has left its activity changes nothing.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // A missing or empty reply shows the default banner image in the box and
                        // leaves the carousel without pages.
                        if (info == null || info.getData() == null || info.getData().size() == 0) {
                            view.findViewById(R.id.frgLy).setBackground(ContextCompat.getDrawable(getActivity(), R.mipmap.banner_default));
                        } else {
                            // Replies are appended, so adInfos keeps every ad received since the
                            // fragment was created.
                            adInfos.addAll(info.getData());
                            initialize();
                        }
                    }
                });
            }

            @Override
            public void errorData(String error) {
            }

            @Override
            public void getDataTimeOut() {
            }
        });
    }

    /**
     * Shows the given text in a simple dialog whose only button dismisses it.
     */
    private void showNormalDialog(String str) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getActivity());
        normalDialog.setTitle("系统提示");
        normalDialog.setMessage(str);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }
}
