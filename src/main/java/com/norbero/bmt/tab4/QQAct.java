/*
 * Lists customer-service contacts, fetched again on each onResume, and opens a QQ chat with the
 * contact the user taps. The adapter's listener stores the tapped entry in qqBean and passes its
 * QQ number and the application context to QQuntils.pullToQQ. As in the address screens, open
 * swipe rows in sets are closed when the user starts dragging the list. Both the back key and the
 * title back button finish the activity.
 */
package com.norbero.bmt.tab4;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.QQListBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.tab4.adapter.QQListAdapter;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.QQuntils;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//客服QQ
public class QQAct extends BaseActivity implements View.OnClickListener,OnEnterListener{
	private List<QQListBean.DataBean> data=new ArrayList<>();
	private QQListAdapter adapter;
	private Set<SwipeListLayout> sets=new HashSet<>();
	/**
	 * The contact tapped most recently; it is set in the adapter listener and used immediately.
	 */
	private QQListBean.DataBean qqBean=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_qq);
		AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
		initTitle(getResources().getString(R.string.tab4_content11));
		initView();
	}

	private void initView() {
		adapter=new QQListAdapter(this,data,sets);
		adapter.setListener(new OnEnterListener() {
			@Override
			public void onClick(Object object) {
				qqBean=(QQListBean.DataBean) object;
				QQuntils.pullToQQ(qqBean.getQq(),getApplicationContext());
			}
		});
		ListView lv=(ListView)findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rows are closed only when a touch-driven scroll begins, which removes any open
				// row from sets.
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
		QQListBean plbean= (QQListBean) bb;
		// The reply replaces the list; the toast fires only when the server returned no contacts.
		data.clear();
		data.addAll(plbean.getData());
		adapter.notifyDataSetChanged();
		if(data.size()==0){
			ToastUtils.getShortToastByString(this,"暂无服务人员");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_back:
				back();
				break;
		}
	}

	/**
	 * Required by OnEnterListener but left empty, since this screen sets up no title-bar button.
	 */
	@Override
	public void onClick(Object o) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Contacts are refetched on every resume, the first one included.
		Tab4HttpManager.qqList(this,QQListBean.class,this);
	}
	//返回
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is handled on its down event and finishes the activity, so the default back
		// handling never receives it.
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
