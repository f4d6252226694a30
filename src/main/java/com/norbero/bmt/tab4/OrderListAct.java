/*
 * Shows the user's orders in four swipeable tabs. Each tab has its own pull-to-refresh list,
 * adapter, backing list, page number and all-loaded flag, kept in parallel arrays indexed by tab.
 * list() requests the next page for the current tab, and the reply is routed through replyPage to
 * the tab that asked for it, where refreshView appends it. Pulling down resets a tab to page 1,
 * pulling up advances its page, and selecting a tab that has never loaded starts its first load.
 * onResume resets every tab and reloads the current one; receipt calls onResume again after a
 * confirmed delivery.
 */
package com.norbero.bmt.tab4;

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
import com.norbero.bmt.bean.OrderInfo;
import com.norbero.bmt.bean.OrderListInfo;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tab1.adapter.ViewPagerAdapter;
import com.norbero.bmt.tab4.adapter.OrderListAdapter;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.WheelView.PagerSlidingTabStrip;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAct extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{
	private PagerSlidingTabStrip tab;
	private ViewPager mPager;

	/**
	 * Number of tabs. Every per-tab array below is sized from it, so it must match the four titles
	 * and URLs that initData fills in.
	 */
	private int arrayLe = 4;
	/**
	 * Index of the visible tab. It starts from the intent's "obj" extra, and onPageSelected
	 * updates it.
	 */
	public int currentPage = 0;

	private List<View> views = new ArrayList<>();
	private String[] titles = new String[arrayLe];
	private String[] url = new String[arrayLe];
	/**
	 * Next page number to request for each tab, starting at 1.
	 */
	private int[] no=new int[arrayLe];
	/**
	 * Set once a page comes back shorter than Constant.PAGESIZE; after that, list() sends no more
	 * requests for that tab.
	 */
	private boolean[] isAll=new boolean[arrayLe];

	private PullToRefreshListView[] listView = new PullToRefreshListView[arrayLe];
	private OrderListAdapter[] adapter = new OrderListAdapter[arrayLe];
	private List<OrderInfo.DataBean>[] list = new List[arrayLe];
	/** The tab the reply being shown was asked for: the user may have switched tabs meanwhile. */
	private int replyPage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_list);
		AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
		initView();
		initData();
	}

	public void initView() {
		initTitle(getResources().getString(R.string.my_order));
		// The starting tab is read here, before initData runs, and initData applies it with
		// setCurrentItem.
		currentPage=getIntent().getIntExtra("obj",0);
		tab = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
		tab.setTextColor(ContextCompat.getColor(this,R.color.unify));
		tab.setTextSize(16);
		mPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
	}

	private void initData() {
		for (int i = 0; i < arrayLe; i++) {
			// Each pass builds one tab: an inflated view, an empty list, and an adapter over that
			// list, with this activity as refresh and item-click listener. All of them are stored
			// under index i.
			View view = getLayoutInflater().inflate(R.layout.pager_list, null);
			List<OrderInfo.DataBean> li=new ArrayList<>();
			OrderListAdapter adap=new OrderListAdapter(this,li);
			PullToRefreshListView lv=(PullToRefreshListView)view.findViewById(R.id.lv);
			lv.setOnRefreshListener(this);
			lv.setOnItemClickListener(this);
			lv.setAdapter(adap);

			listView[i]=lv;
			adapter[i]=adap;
			list[i]=li;
			no[i]=1;
			isAll[i]=false;
			views.add(view);
		}
		titles[0] = "全部";
		titles[1] = "待付款";
		titles[2] = "待收货";
		titles[3] = "待评价";

		// Each URL index matches the title index above it, and list() chooses the endpoint by the
		// current tab.
		url[0]="https://www.shop.example/bmt/mobile/shop/order/query/all/list";
		url[1]="https://www.shop.example/bmt/mobile/shop/order/query/wait/pay/list";
		url[2]="https://www.shop.example/bmt/mobile/shop/order/query/wait/delivery/list";
		url[3]="https://www.shop.example/bmt/mobile/shop/order/query/wait/review/list";
		mPager.setAdapter(new ViewPagerAdapter(views, titles));
		tab.setViewPager(mPager);
		mPager.setCurrentItem(currentPage);
		// The page listener is attached after setCurrentItem, so the initial jump does not reach
		// onPageSelected; the first load comes from onResume instead.
		tab.setOnPageChangeListener(this);
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 empties the current tab and resets it to page 1. The onResume that follows
		// the return then refills it.
		if(resultCode==2){
			isAll[currentPage]=false;
			no[currentPage]=1;
			list[currentPage].clear();
			adapter[currentPage].notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
	}

	@Override
	public void refreshView(BaseBean bb) {
		OrderListInfo mResult=(OrderListInfo)bb;
		// Rows are appended, not replaced, which is why every caller clears a tab before asking
		// for its page 1.
		if(mResult.getData()!=null){
			list[replyPage].addAll(mResult.getData());
			adapter[replyPage].notifyDataSetChanged();
			// If PAGESIZE were 10, a reply of 7 rows would mark the tab complete, while a reply of
			// exactly 10 would leave it open for another pull-up.
			if(mResult.getData().size()<Constant.PAGESIZE){
				isAll[replyPage]=true;
			}
			// The no-data toast appears only on page 1, and only if the tab is still empty after
			// the append.
			if(no[replyPage]==1&& list[replyPage].size()==0){
				ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
			}
		}
		// The refresh indicator is stopped even when the reply carried no data.
		listView[replyPage].onRefreshComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every tab is reset, but only the current one is reloaded; the others load when
		// onPageSelected finds them empty.
		for (int i = 0; i < arrayLe; i++) {
			list[i].clear();
			adapter[i].notifyDataSetChanged();
			no[i]=1;
			isAll[i]=false;
		}
		list(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase arg0) {
		isAll[currentPage]=false;
		no[currentPage]=1;
		list[currentPage].clear();
		adapter[currentPage].notifyDataSetChanged();
		list(null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase arg0) {
		// Pull-up advances the page before requesting it, so the first pull-up after a fresh load
		// asks for page 2.
		no[currentPage]++;
		list(null);
	}

	private void list(BaseActivity bActivity){
		// Once a tab is complete, no request is made. onRefreshComplete is posted to a Handler, so
		// it runs after the current refresh callback has returned.
		if(isAll[currentPage]){
			ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_load_all));
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					listView[currentPage].onRefreshComplete();
				}
			});
			return;
		}
		// The tab is captured now because currentPage can change before the reply arrives; the
		// reply is applied to this captured tab.
		final int page=currentPage;
		Tab4HttpManager.orderList(bActivity,url[page],no[page],OrderListInfo.class,new CommonRefreshViewCallback() {
			@Override
			public void refreshView(final Object o) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// replyPage is set on the UI thread just before refreshView reads it, so
						// each reply lands in the tab that requested it.
						replyPage=page;
						OrderListAct.this.refreshView((BaseBean)o);
					}
				});
			}

			@Override
			public void errorData(String s) {
				OrderListAct.super.errorData(s);
			}

			@Override
			public void getDataTimeOut() {
				OrderListAct.super.getDataTimeOut();
			}
		});
	}

	public void receipt(String orderCode) {
		Tab4HttpManager.orderReceip(this, orderCode,BaseBean.class, new CommonRefreshViewCallback() {
			@Override
			public void refreshView(Object o) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// onResume is called directly here to reset every tab and reload the
						// current one after a confirmed delivery.
						onResume();
					}
				});
			}

			@Override
			public void errorData(String s) {
				OrderListAct.super.errorData(s);
			}

			@Override
			public void getDataTimeOut() {
				OrderListAct.super.getDataTimeOut();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		currentPage=arg0;
		// Selecting a tab sends a request only if the tab has never loaded; a tab that already
		// holds rows keeps them.
		if(no[currentPage]==1&& list[currentPage].size()==0){
			list(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}
}
