/*
 * Shows the safety-inspection records for one gas account as a paged pull-to-refresh list, and
 * opens a record's page in WebAct when its row is tapped. On start it refreshes the account held
 * in MainApplication through Tab3HttpManager.gasInfo, and then requests page 1 through
 * QueryHttpManager.SafeList, whose replies arrive in refreshView. Without a held account, it opens
 * SelectListAct and loads after a selection returns. The fields data, pageNo and isAll carry the
 * paging state: pull-down resets them, pull-up moves to the next page, and refreshView appends
 * rows and detects the last page.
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
import com.norbero.bmt.bean.SafeQueryBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.query.adapter.SafeQueryAdapter;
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
 * 安检查询
 */
public class SafeQueryActivity extends BaseActivity implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private NewsEm em;
    private PullToRefreshListView lv;
    private SafeQueryAdapter adapter;
    /**
     * Shared with the adapter by reference and changed only through clear and addAll, each
     * followed by notifyDataSetChanged.
     */
    private List<SafeQueryBean.DataBean> data = new ArrayList<>();

    /**
     * One-based page number sent with each inspection request.
     */
    private int pageNo = 1;
    private UserNo userNo;
    /**
     * Becomes true after a page shorter than Constant.PAGESIZE; list() then skips the request and
     * only shows the all-loaded toast.
     */
    private boolean isAll = false;
    /**
     * Account queried; it comes from MainApplication, then from the gasInfo reply or from the
     * account picked in SelectListAct.
     */
    public MeterListBean.DataBean meterBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_query);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        em = (NewsEm) getIntent().getSerializableExtra("obj");
        initTitle("安检查询");
        initView();
    }

    private void initView() {
        adapter = new SafeQueryAdapter(this, data);
        userNo = new UserNo(this);
        lv = findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);

        meterBean = MainApplication.meterBean;
        //-=-=-设置默认为选择的 用户号
        if (meterBean != null) {
            // The stored account is reloaded from the server, and only a successful reply leads to
            // the first page request.
            gasInfo();
        } else {
            // Without a stored account, UserNo gets null and the picker opens with request code 2;
            // the first request waits for onActivityResult.
            userNo.init(meterBean);
            Intent it = new Intent(this, SelectListAct.class);
            startActivityForResult(it, 2);
        }
    }

    //-=-=-=刷新数据
    @Override
    public void refreshView(BaseBean bean) {
        // Receives each SafeList reply. Rows accumulate across pages because they are appended,
        // and the spinner is stopped whichever branch runs.
        SafeQueryBean so = (SafeQueryBean) bean;
        if (so != null && so.getData() != null) {

            data.addAll(so.getData());
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();

            // A reply shorter than the page size marks the end: with a page size of 10, a reply of
            // 4 rows sets isAll and stops further requests.
            if (so.getData().size() < Constant.PAGESIZE)
                isAll = true;

            // The no-data toast fires only for an empty first page, never for an empty later one.
            if (pageNo == 1 && data.size() == 0)
                ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
        } else {
            Log.d("-=-", "refreshView: " + (so == null ? null : so.getData()));
            // A reply without data wipes all rows shown so far, not just the current page.
            data.clear();
            adapter.notifyDataSetChanged();
            lv.onRefreshComplete();
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one maps the reported row position to the data index, for example position 3
        // to data.get(2); this relies on one leading row ahead of the data.
        startActivity(new Intent(this, WebAct.class).putExtra("title", "安检查询")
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
        // Resetting the page and clearing rows before the request makes the following append start
        // from an empty list.
        isAll = false;
        pageNo = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        // Gesture-driven requests pass null as the first argument, while startup and selection
        // pass this activity.
        list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNo advances even when isAll is already set, and is brought back to 1 only by
        // pull-down or a new selection.
        pageNo++;
        list(null);
    }

    //-=-=-=设置数据
    private void list(final BaseActivity act) {
        if (isAll) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_load_all));
            // Posting defers the completion call until after the current refresh callback has
            // returned on the main loop.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            QueryHttpManager.SafeList(act, meterBean, pageNo, SafeQueryBean.class, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Responds to any result with code 2 and non-null data, without checking requestCode; the
        // account arrives in the "obj" extra.
        if (resultCode == 2 && data != null) {
            // A failing cast is caught and printed before any state changes, leaving the current
            // rows in place.
            try {
                meterBean = (MeterListBean.DataBean) data.getSerializableExtra("obj");
                isAll = false;
                pageNo = 1;
                // this.data names the field, because the parameter data hides it.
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
        // The reply is handled through runOnUiThread, so UserNo and the list request always run on
        // the main thread.
        Tab3HttpManager.gasInfo(this, meterBean, MeterBean.class, new CommonRefreshViewCallback() {
            @Override
            public void refreshView(final Object obj) {
                MeterBean bean = (MeterBean) obj;
                // A reply without an account leaves meterBean unchanged and makes no list request.
                if (bean != null && bean.getData() != null) {
                    meterBean = bean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userNo.init(meterBean);
                            list(SafeQueryActivity.this);
                        }
                    });
                }
            }

            // Both failure callbacks are empty, so the list stays empty until the user pulls down
            // to retry.
            @Override
            public void errorData(String msg) {

            }

            @Override
            public void getDataTimeOut() {

            }
        });
    }
}
