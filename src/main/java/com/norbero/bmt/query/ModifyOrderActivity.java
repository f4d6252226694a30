/*
 * Lists a paged set of payment work orders for one meter and opens PayModifyAct for a tapped
 * order. At start MainApplication.meterBean is re-read through Tab3HttpManager.gasInfo, and its
 * success fills the UserNo header and loads page 1. With no meter, SelectListAct is opened with
 * request 2, and a result code 2 carrying "obj" replaces the meter. Pages are requested with
 * QueryHttpManager.modifyOrderList, with this activity as callback, and appended in refreshView.
 * pageNo, isAll and data are reset together whenever the list restarts.
 */
package com.norbero.bmt.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.bean.ModifyOrderBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.query.adapter.ModifyOrderAdapter;
import com.norbero.bmt.query.http.QueryHttpManager;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.tab3.PayModifyAct;
import com.norbero.bmt.tab3.http.Tab3HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：缴费工单查询
 */
public class ModifyOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshListView lv;
    private List<ModifyOrderBean.DataBean> data = new ArrayList<>();
    private ModifyOrderAdapter adapter;
    private UserNo userNo;
    /**
     * Current page, starting at 1; a pull-up raises it, and a pull-down or a new meter resets it.
     */
    private int pageNo = 1;
    public MeterListBean.DataBean meterBean;
    /**
     * Becomes true when a page is shorter than Constant.PAGESIZE; list() then only shows the
     * all-loaded toast.
     */
    private boolean isAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_order);

        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        /**
         * 标题
         */
        initTitle("缴费工单查询");
        this.initView();
    }

    private void initView() {
        adapter = new ModifyOrderAdapter(this, data);
        userNo = new UserNo(this);

        lv = (PullToRefreshListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);
        this.meterBean = MainApplication.meterBean;
        if (meterBean != null) {
            // Nothing is listed until gasInfo returns a record; its callback then fills the header
            // and requests page 1.
            gasInfo();
        } else {
            // With null the header shows toast_gas_no, and tapping it opens SelectListAct; the
            // selection screen is also started at once.
            userNo.init(meterBean);
            startActivityForResult(new Intent(this, SelectListAct.class), 2);
        }

    }

    @Override
    public void refreshView(BaseBean baseBean) {
        ModifyOrderBean bean = (ModifyOrderBean) baseBean;
        if (bean != null && bean.getData() != null) {
            data.addAll(bean.getData());
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            // For page size N, 25 orders with N = 10 load as pages of 10, 10 and 5, and the third
            // page sets isAll, so no fourth request is sent.
            if (bean.getData().size() < Constant.PAGESIZE) {
                isAll = true;
            }
            // A toast only when page 1 is empty; a short later page ends paging silently.
            if (pageNo == 1 && data.size() == 0) {
                ToastUtils.getShortToastByString(ModifyOrderActivity.this, getResources().getString(R.string.no_data));
            }
        } else {
            // When the bean or its data is null, the whole list is cleared, earlier pages
            // included, and the no-data toast is shown.
            Log.d("-=-", "refreshView: " + (bean == null ? null : bean.getData()));
            data.clear();
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            ToastUtils.getShortToastByString(ModifyOrderActivity.this, getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageNo = 1;
        isAll = false;
        data.clear();
        adapter.notifyDataSetChanged();
        // A pull-down load passes a null activity argument; the loads after gasInfo or a new
        // selection pass this.
        list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNo advances even if isAll then stops the request.
        pageNo++;
        list(null);
    }

    private void list(BaseActivity act) {
        if (isAll) {
            ToastUtils.getShortToastByString(ModifyOrderActivity.this, getResources().getString(R.string.toast_load_all));
            // Posting defers onRefreshComplete until the running pull callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            QueryHttpManager.modifyOrderList(act, meterBean, pageNo, ModifyOrderBean.class, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one from data, so position 1 reads data.get(0). The order's worderId
        // and status become the orderCode and type extras.
        startActivity(new Intent(ModifyOrderActivity.this, PayModifyAct.class)
                .putExtra("orderCode", data.get(position - 1).getWorderId())
                .putExtra("type", data.get(position - 1).getStatus()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only for result code 2 with an intent; requestCode is ignored. The data
        // parameter shadows the list, hence this.data.
        if (resultCode == 2 && data != null) {
            try {
                // Assigned before the resets, so if the cast fails the catch leaves the current
                // list and header unchanged.
                meterBean = (MeterListBean.DataBean) data.getSerializableExtra("obj");
                isAll = false;
                pageNo = 1;
                this.data.clear();
                adapter.notifyDataSetChanged();
                userNo.init(meterBean);
                list(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void gasInfo() {
        // runOnUiThread is used because the callback may not run on the main thread. errorData and
        // getDataTimeOut are empty, so on failure the screen keeps an empty list.
        Tab3HttpManager.gasInfo(ModifyOrderActivity.this, meterBean,
                MeterBean.class, new CommonRefreshViewCallback() {
                    @Override
                    public void refreshView(Object baseBean) {
                        MeterBean bean = (MeterBean) baseBean;
                        if (bean != null && bean.getData() != null) {
                            // The returned record replaces this screen's meter for every later
                            // page query; MainApplication.meterBean is not updated.
                            meterBean = bean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userNo.init(meterBean);
                                    list(ModifyOrderActivity.this);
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
}
