/*
 * Shows the work orders for one gas account as a paged pull-to-refresh list, and opens an order's
 * page in WebAct when its row is tapped. On start it takes the account held in MainApplication,
 * refreshes it through Tab3HttpManager.gasInfo, and then requests page 1 through
 * QueryHttpManager.OrderList, which reports back to refreshView. If no account is held, it opens
 * SelectListAct first and loads once an account comes back. The fields data, pageNo and isAll are
 * shared paging state: pull-down resets them, pull-up advances the page, and refreshView appends
 * rows and marks the end.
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
import com.norbero.bmt.bean.OrderBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.query.adapter.OrderQueryAdapter;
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
 * 工单查询
 */
public class OrderQueryActivity extends BaseActivity implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private NewsEm em;
    private PullToRefreshListView lv;
    private OrderQueryAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; it is only cleared or appended to in place
     * and then followed by notifyDataSetChanged, so the adapter always sees the same list object.
     */
    private List<OrderBean.DataBean> data = new ArrayList<>();

    /**
     * One-based page number sent with each order request.
     */
    private int pageNo = 1;
    private UserNo userNo;
    /**
     * Set once a page comes back shorter than Constant.PAGESIZE; while it is true, list() sends no
     * request.
     */
    private boolean isAll = false;
    /**
     * Account whose orders are listed; it starts as MainApplication.meterBean and is replaced by
     * the gasInfo response or by the account chosen in SelectListAct.
     */
    public MeterListBean.DataBean meterBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_query);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        em = (NewsEm) getIntent().getSerializableExtra("obj");
        initTitle("工单查询");
        initView();
    }

    private void initView() {
        adapter = new OrderQueryAdapter(this, data);
        userNo = new UserNo(this);
        lv = findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);

        meterBean = MainApplication.meterBean;
        //-=-=-设置默认为选择的 用户号
        if (meterBean != null) {
            // A stored account is refreshed from the server first, and page 1 is requested only
            // after that call succeeds.
            gasInfo();
        } else {
            // With no stored account, UserNo is initialised with null and the picker opens with
            // request code 2; loading then waits for onActivityResult.
            userNo.init(meterBean);
            Intent it = new Intent(this, SelectListAct.class);
            startActivityForResult(it, 2);
        }
    }

    //-=-=-=刷新数据
    @Override
    public void refreshView(BaseBean bean) {
        // Handles each OrderList response. Rows are appended rather than substituted, so pages 1,
        // 2 and 3 pile up in data, and the refresh spinner is stopped in both branches.
        OrderBean so = (OrderBean) bean;
        if (so != null && so.getData() != null) {

            data.addAll(so.getData());
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();

            // A short page ends paging: if the page size were 10, a reply of 7 rows sets isAll,
            // and the next pull-up shows the all-loaded toast instead of requesting.
            if (so.getData().size() < Constant.PAGESIZE)
                isAll = true;

            // The empty toast appears only when page 1 brought nothing; an empty later page just
            // sets isAll.
            if (pageNo == 1 && data.size() == 0)
                ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
        } else {
            Log.d("-=-", "refreshView: " + (so == null ? null : so.getData()));
            // A missing body clears every row shown, including pages loaded earlier.
            data.clear();
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reduced by one before indexing data, so the row reported at position 1
        // opens data.get(0); this relies on the list reporting one leading row ahead of the data.
        startActivity(new Intent(this, WebAct.class).putExtra("title", "工单查询")
                .putExtra("url", data.get(position - 1).getSrv_url()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from page 1 and empties the list before requesting, so refreshView's
        // append yields only fresh rows.
        isAll = false;
        pageNo = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        // Pull gestures pass null as the request's first argument, whereas the startup and
        // account-selection paths pass this activity.
        list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number rises before list() checks isAll, so it keeps growing on pulls past the
        // end until pull-down resets it.
        pageNo++;
        list(null);
    }

    //-=-=-=设置数据
    private void list(final BaseActivity act) {
        if (isAll) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_load_all));
            // Completion is posted rather than called directly, so it runs on a later turn of the
            // main loop, after the refresh callback that triggered it has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            QueryHttpManager.OrderList(act, meterBean, pageNo, OrderBean.class, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on any result with resultCode 2 and non-null data, whatever the request code; the
        // chosen account is read from the "obj" extra.
        if (resultCode == 2 && data != null) {
            // If the cast of the extra throws, the exception is printed and nothing below runs, so
            // the list keeps its old state.
            try {
                meterBean = (MeterListBean.DataBean) data.getSerializableExtra("obj");
                isAll = false;
                pageNo = 1;
                // this.data is the list field; the parameter named data shadows it.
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
        // UserNo and list() run inside runOnUiThread, so they execute on the main thread whichever
        // thread delivers the response.
        Tab3HttpManager.gasInfo(this, meterBean, MeterBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(final Object obj) {
                MeterBean bean = (MeterBean) obj;
                // The server's account replaces the stored one before page 1 is requested; a null
                // body or null data skips loading altogether.
                if (bean != null && bean.getData() != null) {
                    meterBean = bean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userNo.init(meterBean);
                            list(OrderQueryActivity.this);
                        }
                    });
                }
            }

            // Errors and timeouts do nothing, so no order request follows and the list stays empty
            // until the user pulls down.
            @Override
            public void errorData(String msg) {

            }

            @Override
            public void getDataTimeOut() {

            }
        });
    }
}
