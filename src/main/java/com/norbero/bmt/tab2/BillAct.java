/*
 * Shows the paged bill history for the selected meter account, starting from
 * MainApplication.meterBean. Each page is requested through Tab2HttpManager.orderList, and the
 * results arrive in refreshView, which appends them to the list backing BillAdapter. pageNo and
 * isAll track paging. A pull-down or a new account from onActivityResult resets both and clears
 * the list, a pull-up advances the page, and list stops requesting once a short page has marked
 * the end.
 */
package com.norbero.bmt.tab2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.BillListBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.tab2.adapter.BillAdapter;
import com.norbero.bmt.tab2.http.Tab2HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BillAct extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2
{
    private UserNo userNo;
    private BillAdapter adapter;
    private MeterListBean.DataBean meterUserNo;
    private PullToRefreshListView lv;
    /**
     * Backs the adapter directly and only grows as pages arrive, so it must be cleared and the
     * adapter notified before reloading from page 1.
     */
    private List<BillListBean.DataBean> data = new ArrayList<BillListBean.DataBean>();
    private int pageNo = 1;
    /**
     * Set when a page returns fewer than Constant.PAGESIZE items; while it is true, list shows a
     * toast instead of requesting.
     */
    private boolean isAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initTitle("气费账单");
        meterUserNo = MainApplication.meterBean;
        initView();
    }

    private void initView()
    {
        userNo = new UserNo(this);userNo.init(meterUserNo);
        adapter = new BillAdapter(this, data);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        // Only the first load and an account change pass the activity into the request; pull
        // gestures pass null.
        list(this);
    }

    @Override
    public void refreshView(BaseBean bean)
    {
        BillListBean billListBean = (BillListBean) bean;
        data.addAll(billListBean.getData());
        adapter.notifyDataSetChanged();
        lv.onRefreshComplete();
        // For example, if PAGESIZE were 10, a page of 7 items ends paging, and later pull-ups stop
        // in list.
        if (billListBean.getData().size() < Constant.PAGESIZE)
        {
            isAll = true;
        }
        // The empty toast appears only when the first page itself comes back empty.
        if (pageNo == 1 && data.size() == 0)
        {
            ToastUtils.getShortToastByString(this, "暂无缴费记录");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is what SelectListAct returns when an account is chosen; its "obj" extra replaces
        // the current account, and paging restarts at page 1.
        if (resultCode == 2)
        {
            if (data != null)
            {
                meterUserNo = (MeterListBean.DataBean) data.getSerializableExtra("obj");
                try
                {
                    userNo.init(meterUserNo);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                isAll = false;pageNo = 1;this.data.clear();adapter.notifyDataSetChanged();list(this);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    // ************************* 上拉加载，下拉刷新 *************************
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshBase)
    {
        isAll = false;pageNo = 1;data.clear();adapter.notifyDataSetChanged();list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshBase)
    {
        pageNo++;list(null);
    }

    // ************************* 网络 *************************
    private void list(BaseActivity activity)
    {
        if (isAll)
        {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_load_all));
            // onRefreshComplete is posted instead of called directly, so it runs after the current
            // pull callback has returned.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    lv.onRefreshComplete();
                }
            });
            return;
        }
        Tab2HttpManager.orderList(activity, meterUserNo, pageNo, BillListBean.class, this);
    }
}
