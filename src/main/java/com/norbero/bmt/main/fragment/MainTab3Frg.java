/*
 * Shows a services tab made of five icon grids built from parallel title and image arrays; gv4 and
 * gv5 also pass an enum array to the adapter. Item taps on gv1 and gv3 each open a query or
 * payment screen, and only when the hosting BaseActivity's login check passes. Before that check,
 * the root view's tag records the tapped cell. onActivityResult uses that tag to open the screen
 * after a result code 1, and it forwards a meter picked on request 201 to the purchase history
 * screen. Showing or hiding the tab is reported through HomeViewChangeCallback, and showing it
 * again rebuilds every grid adapter.
 */
package com.norbero.bmt.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseFragment;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.callback.view.HomeViewChangeCallback;
import com.norbero.bmt.main.adapter.MainTabGvAdapter;
import com.norbero.bmt.query.BoitQueryActivity;
import com.norbero.bmt.query.BuyGasHistoryActivity;
import com.norbero.bmt.query.ModifyOrderActivity;
import com.norbero.bmt.query.OrderQueryActivity;
import com.norbero.bmt.query.SafeQueryActivity;
import com.norbero.bmt.tab2.BillAct;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.tab3.PayGasAct;
import com.norbero.bmt.type.NewsEm;

public class MainTab3Frg extends BaseFragment implements View.OnClickListener {

    public static String TAB3 = "TAB3";
    private ViewGroup view;
    private GridView gv1, gv2, gv3, gv4, gv5;
    private HomeViewChangeCallback homeViewChangeCallback;

    /**
     * Cell positions 0 to 3 of gv1 follow this order and match the cases in its item listener:
     * payment, bill, purchase history and order change.
     */
    private int[] title1 = {R.string.tab1_title1,
            R.string.tab1_title2,
            R.string.tab1_title15,
            R.string.tab1_title19
    };
    private int[] image1 = {R.mipmap.tab1_1,
            R.mipmap.tab1_2,
            R.mipmap.tab3_4,
            R.mipmap.tab3_8,
    };

    /**
     * Titles and images for gv2; this class gives gv2 no item listener.
     */
    private int[] title2 = {R.string.tab3_title4,
            R.string.tab3_title5,
            R.string.tab3_title6,
            R.string.tab3_title7,
            R.string.tab3_title8,
            R.string.tab3_title9
    };
    private int[] image2 = {R.mipmap.tab1_5,
            R.mipmap.tab3_1,
            R.mipmap.tab3_2,
            R.mipmap.tab3_3,
            R.mipmap.tab3_4,
            R.mipmap.tab3_5,
    };

    private int[] title3 = {R.string.tab1_title16,
            R.string.tab1_title17,
            R.string.tab1_title18
    };
    private int[] image3 = {R.mipmap.tab2_4,
            R.mipmap.tab2_3,
            R.mipmap.tab2_5
    };

    private int[] title4 = {R.string.tab1_title7,
            R.string.tab3_title10,
            R.string.tab3_title11
    };
    private int[] image4 = {R.mipmap.tab1_7,
            R.mipmap.tab3_6,
            R.mipmap.tab3_7,
    };

    private int[] title5 = {R.string.tab3_title14,
            R.string.tab3_title15,
            R.string.tab3_title16,
            R.string.tab3_title17,
            R.string.tab3_title18
    };
    private int[] image5 = {R.mipmap.tab1_4,
            R.mipmap.tab3_9,
            R.mipmap.tab3_10,
            R.mipmap.tab3_11,
            R.mipmap.tab3_12,
    };
    /**
     * These enum arrays go to the gv4 and gv5 adapters as their fourth argument; the other grids
     * pass null there.
     */
    private Enum[] ens4 = {NewsEm.fwgg, NewsEm.fwcn, NewsEm.sfbz, NewsEm.sfbz};
    private Enum[] ens5 = {NewsEm.jbcs, NewsEm.gfaz, NewsEm.rqbx, NewsEm.gdbh, NewsEm.aqfw};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.frg_main3, container, false);
        return view;
    }

    public void setHomeTableListener(HomeViewChangeCallback homeViewChangeCallback) {
        this.homeViewChangeCallback = homeViewChangeCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData and setListener use the grids it looks up.
        initView();
        initData();
        setListener();
    }

    public void initView() {
        initTitle(getResources().getString(R.string.main_tab3));
        // The back arrow is hidden so the top-level tab shows no back action.
        view.findViewById(R.id.title_back).setVisibility(View.INVISIBLE);
        gv1 = (GridView) view.findViewById(R.id.gv1);
        gv2 = (GridView) view.findViewById(R.id.gv2);
        gv3 = (GridView) view.findViewById(R.id.gv3);
        gv4 = (GridView) view.findViewById(R.id.gv4);
        gv5 = (GridView) view.findViewById(R.id.gv5);
    }

    private void initData() {
        gv1.setAdapter(new MainTabGvAdapter(getActivity(), title1, image1, null));
        gv2.setAdapter(new MainTabGvAdapter(getActivity(), title2, image2, null));
        gv3.setAdapter(new MainTabGvAdapter(getActivity(), title3, image3, null));
        gv4.setAdapter(new MainTabGvAdapter(getActivity(), title4, image4, ens4));
        gv5.setAdapter(new MainTabGvAdapter(getActivity(), title5, image5, ens5));
    }

    private void setListener() {
        gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tag is the class name followed by the position, and onActivityResult
                // compares against exactly this form for positions 0 and 1.
                MainTab3Frg.this.view.setTag(MainTab3Frg.this.getClass().getName() + i);
                switch (i) {
                    case 0:
                        if (((BaseActivity) getActivity()).isLogin(MainTab3Frg.this)) {
                            startActivity(new Intent(getActivity(), PayGasAct.class));
                        }
                        break;
                    case 1:
                        if (((BaseActivity) getActivity()).isLogin(MainTab3Frg.this)) {
                            startActivity(new Intent(getActivity(), BillAct.class));
                        }
                        break;
                    case 2:
                        if (((BaseActivity) getActivity()).isLogin(MainTab3Frg.this)) {
                            // With no meter selected yet, the user first picks one from
                            // SelectListAct under request 201; a result code 2 then leads to the
                            // history screen with the chosen item.
                            if (MainApplication.meterBean == null) {
                                startActivityForResult(new Intent(getActivity(), SelectListAct.class), 201);
                            } else {
                                startActivity(new Intent(getActivity(), BuyGasHistoryActivity.class));
                            }
                        }
                        break;
                    case 3:
                        if (((BaseActivity) getActivity()).isLogin(MainTab3Frg.this)) {
                            startActivity(new Intent(getActivity(), ModifyOrderActivity.class));
                        }
                        break;
                }
            }
        });
        gv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // gv3 taps store a "gv3" prefix, which never equals the class-name tags that
                // onActivityResult checks, so these taps are not reopened after login.
                MainTab3Frg.this.view.setTag("gv3" + i);
                switch (i) {
                    case 0:
                        if (((BaseActivity) getActivity()).isLogin(MainTab3Frg.this)) {
                            startActivity(new Intent(getActivity(), SafeQueryActivity.class));
                        }
                        break;
                    case 1:
                        if (((BaseActivity) getActivity()).isLogin(MainTab3Frg.this)) {
                            startActivity(new Intent(getActivity(), BoitQueryActivity.class));
                        }
                        break;
                    case 2:
                        if (((BaseActivity) getActivity()).isLogin(MainTab3Frg.this)) {
                            startActivity(new Intent(getActivity(), OrderQueryActivity.class));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onHiddenChanged and onPause, this call tolerates a callback that was never set.
        if (homeViewChangeCallback != null) {
            homeViewChangeCallback.refreshTableIcon(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 with a stored position 0 or 1 reopens the tapped screen. Result code 2 on
        // request 201 means a meter was selected; it goes on to the history screen as "obj".
        if (resultCode == 1
                && view.getTag().toString().equals(MainTab3Frg.this.getClass().getName() + 0)) {
            startActivity(new Intent(getActivity(), PayGasAct.class));
        } else if (resultCode == 1
                && view.getTag().toString().equals(MainTab3Frg.this.getClass().getName() + 1)) {
            startActivity(new Intent(getActivity(), BillAct.class));
        } else if (resultCode == 2
                && requestCode == 201) {
            startActivity(new Intent(getActivity(), BuyGasHistoryActivity.class).putExtra("obj", data.getSerializableExtra("obj")));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            homeViewChangeCallback.refreshTableIcon(false);
        } else {
            homeViewChangeCallback.refreshTableIcon(true);
            // Showing the tab again builds new adapters for all five grids from the same arrays.
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tab icon is marked inactive whenever the fragment pauses; this needs
        // setHomeTableListener to have been called.
        homeViewChangeCallback.refreshTableIcon(false);
    }
}
