/*
 * Shows a three-tab, paged list of goods fetched by Tab5HttpManager.goodList, filtered by the
 * "obj" and "obj1" intent extras. Each tab index owns one slot in the parallel arrays: its
 * pull-to-refresh list, adapter, backing list, next page number and all-loaded flag. Pull-down, a
 * result code of 2 and a new intent reset a slot to page 1 and reload, pull-up advances the page,
 * and an empty, unloaded tab loads when selected. Each request carries a callback bound to the tab
 * that sent it, so refreshView appends the answer to that tab through answered even after the user
 * has switched tabs.
 */
package com.norbero.bmt.tab5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tab1.adapter.ViewPagerAdapter;
import com.norbero.bmt.tab5.adapter.WareListAdapter;
import com.norbero.bmt.tab5.http.Tab5HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.WheelView.PagerSlidingTabStrip;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 列表
 */
public class WareListAct extends BaseActivity implements PullToRefreshBase
        .OnRefreshListener2, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnEnterListener {

    /**
     * Parallel arrays of length arrayLe, indexed by tab position; list[i] is the same List object
     * that adapter[i] displays, so adding to it and calling notifyDataSetChanged shows the new
     * rows.
     */
    private PullToRefreshListView[] listView;
    private WareListAdapter[] adapter;
    private List[] list;
    /**
     * Next page number to request for each tab, starting at 1.
     */
    private int[] no;
    //每页是否已全部加载
    private boolean[] isAll;

    private ViewPager mPager;

    private List<View> views = new ArrayList<>();

    private PagerSlidingTabStrip tab;

    private String[] titles;

    /**
     * Index of the selected tab; each load request takes its page number and tab slot from here.
     */
    public int currentPage = 0;
    /**
     * The tab whose page refreshView shows: the one that asked for it, which the user may have
     * left since.
     */
    private int answered;

    /**
     * Tab count; field initializers run before the constructor body, so it is already 3 when the
     * constructor sizes the arrays.
     */
    private int arrayLe = 3;
    /**
     * Price sort flag sent with every request, switched between "0" and "1" by onClick(Object).
     */
    public String priceLift = "0";

    public WareListAct() {
        titles = new String[arrayLe];

        listView = new PullToRefreshListView[arrayLe];
        adapter = new WareListAdapter[arrayLe];
        list = new List[arrayLe];
        no = new int[arrayLe];
        isAll = new boolean[arrayLe];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ware_list);
        // 键盘挤键盘(键盘)
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initView();
        initData();
    }

    /**
     * @describe 初始化TAB通用控件
     */
    public void initView() {
        findViewById(R.id.title_search).setVisibility(View.INVISIBLE);
        tab = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
        // Registers this activity as the strip's OnEnterListener, whose callback is
        // onClick(Object).
        tab.setListener(this);
        tab.setTextColor(ContextCompat.getColor(this, R.color.unify));
        tab.setTextSize(16);
        tab.setLift(true);
        mPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    public void onClick(Object object) {
        // Acts only once the price tab has rows: it flips priceLift, resets that tab to an empty
        // first page and requests again through list(), which skips the isAll check.
        if (list[2].size() != 0) {
            priceLift = priceLift.equals("0") ? "1" : "0";
            list[2].clear();
            no[2] = 1;
            isAll[2] = false;
            list();
        }
    }

    /**
     * @describe 初始化数据
     */
    private void initData() {
        View view;
        PullToRefreshListView pullList;
        for (int i = 0; i < arrayLe; i++) {
            // One page per tab: the inflated view, its list, adapter and page state are stored at
            // the same index i, so later lookups by tab index line up.
            view = getLayoutInflater().inflate(R.layout.pager_list, null);
            List<WareGoodBean.DataBean> lists = new ArrayList<WareGoodBean.DataBean>();
            WareListAdapter adapters = new WareListAdapter(this, lists);
            pullList = (PullToRefreshListView) view.findViewById(R.id.lv);
            pullList.setOnRefreshListener(WareListAct.this);
            pullList.setAdapter(adapters);
            listView[i] = pullList;
            adapter[i] = adapters;
            list[i] = lists;
            no[i] = 1;
            views.add(view);
        }
        titles[0] = "销量";
        titles[1] = "新品";
        titles[2] = "价格";
        mPager.setAdapter(new ViewPagerAdapter(views, titles));

        tab.setViewPager(mPager);
        mPager.setCurrentItem(0);

        tab.setOnPageChangeListener(this);
        // The first load is for tab 0 only; the other tabs load when first selected.
        list(this);
    }

    /**
     * @describe 商品列表
     */
    private void list(BaseActivity context) {
        // A tab already marked complete sends no request; the refresh indicator is still closed,
        // through a post to the main thread's queue so it runs after the current call returns.
        if (isAll[currentPage]) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_load_all));
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //    更新完成之后收回视图
                    listView[currentPage].onRefreshComplete();
                }
            });
        } else {
            // Filters are read from the current intent, which onNewIntent replaces.
            String id = getIntent().getStringExtra("obj");
            String key = getIntent().getStringExtra("obj1");
            Tab5HttpManager.goodList(context, id, key, priceLift, no[currentPage], currentPage,
                    WareGoodBean.class, forTab(currentPage));
        }
    }

    /**
     * @describe 商品列表
     */
    private void list() {
        // Same request as list(BaseActivity) but without the all-loaded check, so it always calls
        // goodList.
        String id = getIntent().getStringExtra("obj");
        String key = getIntent().getStringExtra("obj1");
        Tab5HttpManager.goodList(this, id, key, priceLift, no[currentPage], currentPage,
                WareGoodBean.class, forTab(currentPage));
    }

    /**
     * The callback of one page request: its page goes to the tab that asked for it.
     */
    private CommonRefreshViewCallback forTab(final int page) {
        // page is captured per request, so the answer is routed to the tab that asked and not to
        // whatever currentPage is when it arrives.
        return new CommonRefreshViewCallback() {
            @Override
            public void refreshView(final Object objBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // answered is written and read inside the same UI-thread runnable, so
                        // refreshView sees this request's tab.
                        answered = page;
                        WareListAct.this.refreshView((BaseBean) objBean);
                    }
                });
                stopDlg();
            }

            @Override
            public void errorData(String message) {
                // Errors and timeouts go to the activity's own handlers without a tab index.
                WareListAct.this.errorData(message);
            }

            @Override
            public void getDataTimeOut() {
                WareListAct.this.getDataTimeOut();
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras; all three tabs are then
        // emptied and reset to page 1 before the current tab reloads.
        setIntent(intent);

        for (int i = 0; i < arrayLe; i++) {
            list[i].clear();
            adapter[i].notifyDataSetChanged();
            no[i] = 1;
            isAll[i] = false;
        }
        list(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rows open the detail screen with request code 2; only result code 2 reloads, and only
        // the current tab.
        if (resultCode == 2) refresh();
    }

    /**
     * @describe 刷新
     */
    private void refresh() {
        isAll[currentPage] = false;
        //列表内容还原
        no[currentPage] = 1;
        list[currentPage].clear();
        // The list is emptied and the adapter notified before the request, so old rows vanish at
        // once rather than mixing with the new page 1.
        adapter[currentPage].notifyDataSetChanged();
        list(null);
    }

    /**
     * Rows handle their own clicks in WareListAdapter, so this stays empty.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void refreshView(BaseBean baseBean) {
        WareGoodBean bean = (WareGoodBean) baseBean;
        if (bean.getData() != null) {
            // A null data field leaves the tab's rows unchanged, but the refresh indicator below
            // is still closed.
            list[answered].addAll(bean.getData());
            adapter[answered].notifyDataSetChanged();
            // A page shorter than Constant.PAGESIZE marks the tab complete, so the next pull-up
            // only shows the all-loaded toast; a last page that is exactly full is detected by one
            // more request that comes back short.
            if (bean.getData().size() < Constant.PAGESIZE) isAll[answered] = true;
            // The no-data toast fires only when page 1 came back with no rows.
            if (no[answered] == 1 && list[answered].size() == 0)
                ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
        }
        listView[answered].onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number is advanced before the request, so goodList receives the next page.
        no[currentPage]++;
        list(null);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        //初始化列表
        if (no[currentPage] == 1 && list[currentPage].size() == 0) list(this);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
