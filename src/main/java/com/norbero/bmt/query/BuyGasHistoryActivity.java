/*
 * Shows a paged history of gas purchases for one meter, with pull-down to reload and pull-up for
 * the next page. The starting meter is re-read through Tab3HttpManager.gasInfo, and its success
 * callback fills the UserNo header and requests page 1. If there is no starting meter,
 * SelectListAct is opened with request 2, and a result code 2 carrying "obj" restarts the list for
 * the chosen meter. Pages come from QueryHttpManager.buyGasList with this activity as callback and
 * are appended in refreshView. pageNo, isAll and data must be reset together on each restart.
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
import com.norbero.bmt.bean.BuyGasBean;
import com.norbero.bmt.bean.MeterBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.query.adapter.BuyGasHistoryAdapter;
import com.norbero.bmt.query.http.QueryHttpManager;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.tab3.http.Tab3HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：购气历史
 */
public class BuyGasHistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshListView lv;
    private List<BuyGasBean.DataBean> data = new ArrayList<>();
    private BuyGasHistoryAdapter adapter;
    private UserNo userNo;
    /**
     * Page number sent with each request, starting at 1; a pull-up adds one and every restart sets
     * it back to 1.
     */
    private int pageNo = 1;
    public MeterListBean.DataBean meterBean;
    /**
     * True after a short page; it blocks further pull-up requests until a pull-down or a new meter
     * clears it.
     */
    private boolean isAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_gas_history);

        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        /**
         * 标题
         */
        initTitle("购气历史");
        this.initView();
    }

    private void initView() {
        adapter = new BuyGasHistoryAdapter(this, data);
        userNo = new UserNo(this);

        lv = (PullToRefreshListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);
        // Starts from the app-wide selected meter, else from the one the caller chose ("obj").
        // Without either, the header shows the empty state and SelectListAct is opened with
        // request 2, answered in onActivityResult.
        this.meterBean = MainApplication.meterBean == null ? (MeterListBean.DataBean) getIntent().getSerializableExtra("obj") : MainApplication.meterBean;
        if (meterBean != null) {
            // The meter is refreshed from the server before anything is listed; the header and
            // page 1 follow only from the gasInfo callback.
            gasInfo();
        } else {
            // A null record gives the empty header and makes the header row open SelectListAct.
            userNo.init(meterBean);
            startActivityForResult(new Intent(this, SelectListAct.class), 2);
        }

    }

    @Override
    public void refreshView(BaseBean baseBean) {
        BuyGasBean bean = (BuyGasBean) baseBean;
        if (bean != null && bean.getData() != null) {
            data.addAll(bean.getData());
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            // A page with fewer rows than Constant.PAGESIZE ends paging. For page size N and 3N
            // records, page 3 is full, so page 4 is still fetched, returns 0 rows and sets isAll.
            if (bean.getData().size() < Constant.PAGESIZE) {
                isAll = true;
            }
            // The no-data toast is shown only when the first page brings nothing.
            if (pageNo == 1 && data.size() == 0) {
                ToastUtils.getShortToastByString(BuyGasHistoryActivity.this, getResources().getString(R.string.no_data));
            }
        } else {
            // A null bean or null data wipes all rows loaded so far, not just the current page,
            // and shows the no-data toast.
            Log.d("-=-", "refreshView: " + (bean == null ? null : bean.getData()));
            data.clear();
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            ToastUtils.getShortToastByString(BuyGasHistoryActivity.this, getResources().getString(R.string.no_data));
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
        // Reload from page 1 with a null activity argument; the other loads pass this activity.
        list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before list() checks isAll, so pageNo keeps rising on pulls that send
        // nothing, until a restart resets it.
        pageNo++;
        list(null);
    }

    private void list(BaseActivity act) {
        if (isAll) {
            ToastUtils.getShortToastByString(BuyGasHistoryActivity.this, getResources().getString(R.string.toast_load_all));
            // onRefreshComplete is posted to the main looper rather than called inline, so it runs
            // after this pull callback finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            QueryHttpManager.buyGasList(act, meterBean, pageNo, BuyGasBean.class, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any result with code 2 and an intent is taken as a new
        // meter. this.data below is needed because the parameter hides the field.
        if (resultCode == 2 && data != null) {
            try {
                // The assignment comes before the resets, so a failed cast leaves the list and
                // header as they were.
                meterBean = (MeterListBean.DataBean) data.getSerializableExtra("obj");
                isAll = false;
                pageNo = 1;
                this.data.clear();
                adapter.notifyDataSetChanged();
                // The header shows the chosen record as it arrived, without the gasInfo refresh
                // done at start.
                userNo.init(meterBean);
                list(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void gasInfo() {
        // The response may come on a background thread, hence runOnUiThread for the header and the
        // first request. errorData and getDataTimeOut do nothing, so a failed lookup leaves the
        // list empty.
        Tab3HttpManager.gasInfo(BuyGasHistoryActivity.this, meterBean,
                MeterBean.class, new CommonRefreshViewCallback() {
                    @Override
                    public void refreshView(Object baseBean) {
                        MeterBean bean = (MeterBean) baseBean;
                        if (bean != null && bean.getData() != null) {
                            // The server record becomes this screen's meter for every later page
                            // request; the app-wide meter stays as it was.
                            meterBean = bean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userNo.init(meterBean);
                                    list(BuyGasHistoryActivity.this);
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
