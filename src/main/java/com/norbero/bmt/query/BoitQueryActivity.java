/*
 * Shows a paged list of opening-check records for one meter, with pull-down to reload and pull-up
 * to fetch the next page. At start the app-wide meter is first re-read through
 * Tab3HttpManager.gasInfo; only after that succeeds are the UserNo header and page 1 filled. With
 * no meter, SelectListAct is opened with request 2, and a result code 2 carrying "obj" swaps the
 * meter. Each page is requested with QueryHttpManager.BoitList with this activity as callback, and
 * refreshView appends the rows. pageNo, isAll and data have to be reset together whenever the list
 * restarts.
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
import com.norbero.bmt.bean.BoitBean;
import com.norbero.bmt.bean.MeterBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.query.adapter.BoitQueryAdapter;
import com.norbero.bmt.query.http.QueryHttpManager;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.tab3.http.Tab3HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.type.NewsEm;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：开栓查询
 */
public class BoitQueryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshListView lv;
    private List<BoitBean.DataBean> data = new ArrayList<>();
    private BoitQueryAdapter adapter;
    private UserNo userNo;
    /**
     * 1-based page index sent with each request; every restart of the list sets it back to 1.
     */
    private int pageNo = 1;
    public MeterListBean.DataBean meterBean;
    /**
     * Set once a page comes back shorter than Constant.PAGESIZE; while it is true, list() sends no
     * request.
     */
    private boolean isAll = false;
    private NewsEm em;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boit_query);

        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        em = (NewsEm) getIntent().getSerializableExtra("obj");
        /**
         * 标题
         */
        initTitle("开栓查询");
        this.initView();
    }

    private void initView() {
        adapter = new BoitQueryAdapter(this, data);
        userNo = new UserNo(this);

        lv = (PullToRefreshListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);
        this.meterBean = MainApplication.meterBean;
        if (meterBean != null) {
            // gasInfo refreshes the record from the server, and the header and first page are
            // filled only in its success callback.
            gasInfo();
        } else {
            // Passing null shows the empty header and makes the row open SelectListAct; the
            // selection screen is also started right away.
            userNo.init(meterBean);
            startActivityForResult(new Intent(this, SelectListAct.class), 2);
        }

    }

    @Override
    public void refreshView(BaseBean baseBean) {
        BoitBean bean = (BoitBean) baseBean;
        if (bean != null && bean.getData() != null) {
            data.addAll(bean.getData());
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            // With a page size of N, a page with fewer than N rows marks the end. With exactly 2N
            // records, page 3 returns 0 rows, and only then is isAll set.
            if (bean.getData().size() < Constant.PAGESIZE) {
                isAll = true;
            }
            // Only an empty first page counts as no data; a short later page shows no toast.
            if (pageNo == 1 && data.size() == 0) {
                ToastUtils.getShortToastByString(BoitQueryActivity.this, getResources().getString(R.string.no_data));
            }
        } else {
            // A null bean or null data clears every loaded row, earlier pages included, and shows
            // the no-data toast.
            Log.d("-=-", "refreshView: " + (bean == null ? null : bean.getData()));
            data.clear();
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            ToastUtils.getShortToastByString(BoitQueryActivity.this, getResources().getString(R.string.no_data));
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
        // Passes null as the activity argument, whereas the initial load and the reload after a
        // new selection pass this.
        list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNo grows even when isAll blocks the request; a pull-down or a new meter sets it back
        // to 1.
        pageNo++;
        list(null);
    }

    private void list(BaseActivity act) {
        if (isAll) {
            ToastUtils.getShortToastByString(BoitQueryActivity.this, getResources().getString(R.string.toast_load_all));
            // Posted, so onRefreshComplete runs after the current pull callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            QueryHttpManager.BoitList(act, meterBean, pageNo, BoitBean.class, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of data, so position 1 opens data.get(0); that row's
        // srv_url is loaded in WebAct.
        startActivity(new Intent(BoitQueryActivity.this, WebAct.class)
                .putExtra("title", "开栓检查")
                .putExtra("url", data.get(position - 1).getSrv_url()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with an intent is handled, and requestCode is ignored. The parameter
        // data shadows the list field, hence this.data below.
        if (resultCode == 2 && data != null) {
            try {
                // If this cast throws, the catch leaves the current meter and list as they were,
                // because the reset steps come after it.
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
        // The callback may arrive off the main thread, so view work goes through runOnUiThread. On
        // an error or a timeout nothing is filled, and the list stays empty.
        Tab3HttpManager.gasInfo(BoitQueryActivity.this, meterBean,
                MeterBean.class, new CommonRefreshViewCallback() {
                    @Override
                    public void refreshView(Object baseBean) {
                        MeterBean bean = (MeterBean) baseBean;
                        if (bean != null && bean.getData() != null) {
                            // The server copy replaces this screen's meter for all later queries;
                            // MainApplication.meterBean is not changed here.
                            meterBean = bean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userNo.init(meterBean);
                                    list(BoitQueryActivity.this);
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
