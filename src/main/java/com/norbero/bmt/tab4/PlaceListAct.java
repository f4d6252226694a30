/*
 * Lists the user's saved addresses and puts an add-address button in the title bar. The list is
 * fetched again in every onResume, so an address added in AddPlaceAct appears on return.
 * refreshView replaces the whole list with each reply. The adapter shares the sets collection of
 * swipe rows, which the scroll listener closes once the user starts dragging the list.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.PlaceListBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.tab4.adapter.PlaceListAdapter;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//我的地址
public class PlaceListAct extends BaseActivity implements View.OnClickListener,OnEnterListener{
	private List<PlaceBean.DataBean> data=new ArrayList<>();
	private PlaceListAdapter adapter;
	/**
	 * Swipe rows shared with the adapter; the scroll listener closes them and removes them from
	 * the set.
	 */
	private Set<SwipeListLayout> sets=new HashSet<>();
	private PlaceBean.DataBean placeBean=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_meter_list);
		AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
		initTitle(getResources().getString(R.string.tab4_content10));
		initView();
		showRight("新增地址",this);
	}

	private void initView() {
		adapter=new PlaceListAdapter(this,data,sets);
		ListView lv=(ListView)findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rows are closed only when a touch-driven scroll begins, not on a fling or when
				// the list settles.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL&&sets.size() > 0) {
					for (SwipeListLayout s : sets) {
						s.setStatus(SwipeListLayout.Status.Close, true);
						sets.remove(s);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void refreshView(BaseBean bb) {
		PlaceListBean plbean= (PlaceListBean) bb;
		// Each reply replaces the list entirely rather than appending to it.
		data.clear();
		data.addAll(plbean.getData());
		adapter.notifyDataSetChanged();
		if(data.size()==0){
			ToastUtils.getShortToastByString(this,"请新增地址");
		}
	}

	@Override
	public void onClick(Object o) {
		// The obj1 extra carries whether the list is empty at the moment of the click.
		startActivity(new Intent(this,AddPlaceAct.class).putExtra("obj1",data.size()==0));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_back:
				back();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume, including the first one right after onCreate.
		Tab4HttpManager.placeList(this,PlaceListBean.class,this);
	}
	//返回
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is handled on its down event (any action other than up) and finishes the
		// activity, so the default back handling never receives it.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP){
			back();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	//返回
	private void back(){
		finish();
	}
}
