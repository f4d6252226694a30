/*
 * Shows the paged reviews for the item whose key arrives in the "obj" intent extra. Pulling down
 * resets the page number, the end flag and the rows, then requests page 1. Pulling up moves to the
 * next page. Each reviewList response comes back through refreshView, which appends the rows. It
 * sets isAll once a page is short, and after that list() only shows a toast.
 */
package com.norbero.bmt.tab5;

import android.os.Bundle;
import android.os.Handler;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.EvaluateListBean;
import com.norbero.bmt.tab5.adapter.EvaluateListAdapter;
import com.norbero.bmt.tab5.http.Tab5HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评价
 */
public class EvaluateListAct extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView lv;
    private EvaluateListAdapter adapter;
    /**
     * Shared with the adapter, so edits show after notifyDataSetChanged.
     */
    private List<EvaluateListBean.DataBean> list = new ArrayList<>();
    /**
     * Page number for the next request, starting at 1.
     */
    private int no = 1;
    /**
     * Set by a short page. Only a pull-down clears it again.
     */
    private boolean isAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_evaluate_list);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initView();
    }

    private void initView() {
        initTitle("全部评价");
        lv = findViewById(R.id.lv);
        adapter = new EvaluateListAdapter(this, list);
        lv.setOnRefreshListener(this);
        lv.setAdapter(adapter);
        list(this);

    }

    private void list(BaseActivity act) {
        if (isAll) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_load_all));
            // No request will end this refresh, so onRefreshComplete is posted to run after the
            // current refresh callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            Tab5HttpManager.reviewList(this, getIntent().getStringExtra("obj"), no, EvaluateListBean.class, this);
        }
    }

    @Override
    public void refreshView(BaseBean obj) {
        // The cast relies on reviewList having been given EvaluateListBean.class.
        EvaluateListBean evaluateListBean = (EvaluateListBean) obj;
        if (evaluateListBean.getData() != null) {
            list.addAll(evaluateListBean.getData());
            adapter.notifyDataSetChanged();
            // A page with fewer than Constant.PAGESIZE rows, an empty one included, marks the end,
            // so the next pull-up makes no request.
            if (evaluateListBean.getData().size() < Constant.PAGESIZE) {
                isAll = true;
            }
            // The no-data toast appears only when the first page comes back empty.
            if (no == 1 && list.size() == 0) {
                ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
            }
        }
        // This runs even when getData() is null, so the refresh indicator stops in every case.
        lv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isAll = false;
        no = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before list() checks isAll. After the end it keeps growing without
        // effect until a pull-down resets it to 1.
        no++;
        list(null);
    }
}
