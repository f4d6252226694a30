/*
 * Builds the shop-category tab: on creation it fetches categories through
 * Tab5HttpManager.shopList, lists the top-level categories in a ListView and shows the children of
 * the selected one in a GridView under a banner image and title. Both views are backed by the
 * fields dataL and dataG, which are cleared, refilled and followed by notifyDataSetChanged rather
 * than replaced. Tapping a category swaps the grid and banner, tapping a grid cell opens
 * WareListAct with that child's code, and the search bar opens WareSearchAct. Visibility and
 * lifecycle changes tell the host through HomeViewChangeCallback whether this tab's icon is
 * active.
 */
package com.norbero.bmt.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseFragment;
import com.norbero.bmt.bean.WareBean;
import com.norbero.bmt.callback.OnItemClickListener;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.callback.view.HomeViewChangeCallback;
import com.norbero.bmt.main.adapter.Tab5GvAdapter;
import com.norbero.bmt.main.adapter.Tab5LvAdapter;
import com.norbero.bmt.tab2.BillAct;
import com.norbero.bmt.tab3.PayGasAct;
import com.norbero.bmt.tab5.WareListAct;
import com.norbero.bmt.tab5.WareSearchAct;
import com.norbero.bmt.tab5.http.Tab5HttpManager;
import com.norbero.bmt.tools.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面-tab5
 */
public class MainTab5Frg extends BaseFragment implements View.OnClickListener {
    public static String TAB5 = "TAB5";
    private ViewGroup view;
    private HomeViewChangeCallback homeViewChangeCallback;
    private ImageView img;
    private TextView txt;

    private ListView lv;
    private GridView gv;
    private Tab5LvAdapter adapterLv;
    private Tab5GvAdapter adapterGv;
    /**
     * Top-level categories; an index here matches the row position in the list adapter.
     */
    private List<WareBean.DataBean> dataL = new ArrayList<>();
    /**
     * Children of the currently selected category, which are the cells of the grid.
     */
    private List<WareBean.DataBean.ChildsBeanX> dataG = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.frg_main5, container, false);
        return view;
    }

    public void setHomeTableListener(HomeViewChangeCallback homeViewChangeCallback) {
        this.homeViewChangeCallback = homeViewChangeCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initData must run after initView, because its callback writes to img, txt and both
        // adapters.
        initData();
        setListener();
    }

    /**
     * 初始化View
     */
    public void initView() {
        img = view.findViewById(R.id.img);
        txt = view.findViewById(R.id.txt);
        // The shared title bar's back and search buttons are hidden, since this is a top-level tab
        // with its own search bar.
        view.findViewById(R.id.title_back).setVisibility(View.GONE);
        view.findViewById(R.id.title_search).setVisibility(View.GONE);

        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.ly_search).getLayoutParams();
        // CommonUtils.dip2px converts dp to pixels, giving 12dp side margins and 6dp top and
        // bottom margins around the search bar.
        mLayoutParams.setMargins(CommonUtils.dip2px(getActivity(), 12), CommonUtils.dip2px(getActivity(), 6), CommonUtils.dip2px(getActivity(), 12), CommonUtils.dip2px(getActivity(), 6));

        adapterLv = new Tab5LvAdapter(getActivity(), dataL);
        adapterGv = new Tab5GvAdapter(getActivity(), dataG);
        lv = view.findViewById(R.id.lv);
        gv = view.findViewById(R.id.gv);
        lv.setAdapter(adapterLv);
        gv.setAdapter(adapterGv);

        ImageView imageView = view.findViewById(R.id.img);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The banner height is a third of CommonUtils.getWidth, so a width of 1080 gives 360
        // pixels.
        layoutParams.height = CommonUtils.getWidth(getActivity()) / 3;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only a non-empty category list changes the screen, and only while the fragment is still
        // attached. Null, empty, error and timeout results leave the current content as it is.
        Tab5HttpManager.shopList((BaseActivity) getActivity(), WareBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(Object obj) {
                final WareBean info = (WareBean) obj;
                final Activity activity = getActivity();
                if (activity != null && info != null && info.getData() != null && info.getData().size() > 0) {
                    // The lists and views are only changed on the UI thread, because adapters and
                    // views must not be touched from the thread that delivers the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After each load the first category is selected, and its image, name
                            // and children fill the banner and grid.
                            Picasso.with(activity).load(info.getData().get(0).getImgUrl()).config(Bitmap.Config.ARGB_8888).into(img);
                            txt.setText(info.getData().get(0).getName());
                            dataL.clear();
                            dataG.clear();
                            dataL.addAll(info.getData());
                            // A first category with null children leaves the grid empty, because
                            // dataG was already cleared above.
                            if (dataL.get(0).getChilds() != null) {
                                dataG.addAll(dataL.get(0).getChilds());
                            }
                            adapterLv.notifyDataSetChanged();
                            adapterGv.notifyDataSetChanged();
                        }
                    });

                }
            }

            @Override
            public void errorData(String msg) {
            }

            @Override
            public void getDataTimeOut() {
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        adapterLv.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                // A category with null children is ignored, so the banner and grid keep showing
                // the previous selection.
                if (dataL.get(position).getChilds() != null) {
                    Picasso.with(getActivity()).load(dataL.get(position).getImgUrl()).config(Bitmap.Config.ARGB_8888).into(img);
                    txt.setText(dataL.get(position).getName());

                    dataG.clear();
                    dataG.addAll(dataL.get(position).getChilds());
                    adapterGv.notifyDataSetChanged();
                }
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips the tap while the grid has no data. The child's code is
                // sent to WareListAct as the "obj" extra.
                if (dataG.size() > 0) {
                    startActivity(new Intent(getActivity(), WareListAct.class).putExtra("obj", dataG.get(position).getCode()));
                }
            }
        });

        view.findViewById(R.id.ly_search).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeViewChangeCallback != null) {
            homeViewChangeCallback.refreshTableIcon(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            homeViewChangeCallback.refreshTableIcon(false);
        } else {
            homeViewChangeCallback.refreshTableIcon(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        homeViewChangeCallback.refreshTableIcon(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 acts, and the root view's tag must then equal this class's full name
        // plus "0" to open PayGasAct or plus "1" to open BillAct. If no tag has been set, toString
        // is called on null.
        if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + "0")) {
            startActivity(new Intent(getActivity(), PayGasAct.class));

        } else if (resultCode == 1 && view.getTag().toString().equals(getClass().getName() + "1")) {
            startActivity(new Intent(getActivity(), BillAct.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_search:
                startActivity(new Intent(getActivity(), WareSearchAct.class));
                break;

        }
    }
}
