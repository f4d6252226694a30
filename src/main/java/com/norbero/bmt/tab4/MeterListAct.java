/*
 * Lists the user's meter accounts and lets them pick a default one, add an account, and close
 * swiped-open rows. The list is reloaded from the server on every onResume, so it is fresh again
 * after returning from AddUserAct. The adapter reports the picked row through its listener into
 * meterBean. Leaving by the title back button or the back key goes through back(). back() saves
 * the pick as the default on the server, in MainApplication and in LocalStorage before finishing.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tab4.adapter.MeterListAdapter;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 *    用户列表信息，绑定户号
 * </p>
 */

public class MeterListAct extends BaseActivity implements View.OnClickListener, OnEnterListener {

    private MeterListAdapter adapter;
    private List<MeterListBean.DataBean> data = new ArrayList<>();
    /**
     * Shared with the adapter, which is expected to add swipe rows here when they open. The scroll
     * listener empties this set.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private MeterListBean.DataBean meterBean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meter_list);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initTitle(getResources().getString(R.string.tab4_content7));
        initView();
        showRight("新增户号",this);
    }

    private void initView(){
        adapter = new MeterListAdapter(this,data,sets);
        adapter.setListener(new OnEnterListener() {
            @Override
            public void onClick(Object obj) {
                // The pick is only remembered here; it is applied when the page is left.
                meterBean = (MeterListBean.DataBean) obj;
            }
        });

        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // close every opened swipe item once the list starts scrolling
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    // The iterator's remove is used so entries can be dropped while looping
                    // without a ConcurrentModificationException. The set is empty once the user
                    // starts dragging the list.
                    if (sets.size() > 0){
                        Iterator<SwipeListLayout> it = sets.iterator();
                        while(it.hasNext()){
                            SwipeListLayout l = it.next();
                            l.setStatus(SwipeListLayout.Status.Close, true);
                            it.remove();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }


    @Override
    public void refreshView(BaseBean baseBean) {

        MeterListBean bean = (MeterListBean) baseBean;
        data.clear();
        // Unlike FindUserAct, there is no null check, so the response must carry a non-null list.
        data.addAll(bean.getData());
        adapter.notifyDataSetChanged();
        if (data.size() == 0){
            ToastUtils.getShortToastByString(this,"请新增户号");
        }
    }


    @Override
    public void onClick(Object obj) {
        // Called through the right-hand title button registered by showRight("新增户号", this) in
        // onCreate.
        startActivity(new Intent(this,AddUserAct.class));
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called, so only title_back is handled here.
        if (v.getId() == R.id.title_back){
            back();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Tab4HttpManager.meterList(this,MeterListBean.class,this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any back-key action except ACTION_UP is consumed and runs back(). Returning true keeps
        // the default handling from also finishing the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP){

            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Leaves the page, first making the selected meter the default one if it changed.
     */
    private void back(){
        if (meterBean == null){
            finish();
        }else{

            // If the pick matches the current default by account number, no request is sent.
            // Example: default number A, pick A, so the page just finishes.
            if (MainApplication.meterBean != null && MainApplication.meterBean.getMeterUserNo().equals(meterBean.getMeterUserNo())){
                finish();
            }else{
                // The page finishes only on success. On an error or timeout it stays open, and the
                // user can press back again to retry.
                Tab4HttpManager.meterDef(this,meterBean,BaseBean.class,new CommonRefreshViewCallback() {
                    @Override
                    public void refreshView(Object obj) {
                        MainApplication.meterBean = meterBean;
                        // The new default is stored as a serialized object under "gasAddress", so
                        // it outlives the process.
                        LocalStorage.getInstance(MeterListAct.this).putString("gasAddress", ObjectTools.saveObject(MainApplication.meterBean));
                        finish();
                    }
                    @Override
                    public void errorData(String string) {
                        MeterListAct.this.errorData(string);
                    }
                    @Override
                    public void getDataTimeOut() {
                        MeterListAct.this.getDataTimeOut();
                    }
                });
            }
        }
    }
}
