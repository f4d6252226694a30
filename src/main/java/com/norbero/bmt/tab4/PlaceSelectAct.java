/*
 * Lets the user pick a saved address and return it to the caller. Tapping an entry fires the
 * adapter's listener, which returns the entry under the "obj" extra with result code 2 and closes
 * this screen. The title-bar button opens AddPlaceAct, and the list is refetched in every
 * onResume, so a newly added address shows up on return.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.PlaceListBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.tab4.adapter.PlaceSelectAdapter;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//选择地址
public class PlaceSelectAct extends BaseActivity implements View.OnClickListener,OnEnterListener{
	private List<PlaceBean.DataBean> data=new ArrayList<>();
	private PlaceSelectAdapter adapter;
	/**
	 * Handed to the adapter; this activity never reads it.
	 */
	private Set<SwipeListLayout> sets=new HashSet<>();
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
		adapter=new PlaceSelectAdapter(this,data,sets);
		adapter.setListener(new OnEnterListener() {
			@Override
			public void onClick(Object object) {
				// Result code 2 is the value the caller checks for, and the cast to
				// PlaceBean.DataBean selects the putExtra overload for that type.
				setResult(2,new Intent().putExtra("obj",(PlaceBean.DataBean)object));
				finish();
			}
		});
		ListView lv=(ListView)findViewById(R.id.lv);
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(Object o) {
		startActivity(new Intent(this,AddPlaceAct.class));
	}

	@Override
	public void refreshView(BaseBean bb) {
		PlaceListBean plbean= (PlaceListBean) bb;
		// The list is replaced on each reply, so it shows exactly what the server last sent.
		data.clear();
		data.addAll(plbean.getData());
		adapter.notifyDataSetChanged();
		if(data.size()==0){
			ToastUtils.getShortToastByString(this,"请新增地址");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tab4HttpManager.placeList(this,PlaceListBean.class,this);
	}
}
