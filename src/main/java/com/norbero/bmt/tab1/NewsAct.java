/*
 * Lists the content of one category, given by the NewsEm passed in the intent, as a paged
 * pull-to-refresh list. Pages from commonList are appended to data, a pull-down clears it and
 * restarts at page 1, and a pull-up requests the next page until a short page sets isAll. A row
 * tap opens WebAct with the category text as title and the row's id in the detail URL.
 */
package com.norbero.bmt.tab1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.NewsBean;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.tab1.adapter.NewsAdapter;
import com.norbero.bmt.tab1.http.Tab1HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.type.NewsEm;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsAct extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private NewsAdapter adapter;
    private List<NewsBean.DataBean> data = new ArrayList<>();
    /**
     * Set once in onCreate and used for the title, every request and every opened page.
     */
    private NewsEm em;
    private PullToRefreshListView lv;
    private int pageNo = 1;
    private boolean isAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_new);

        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));

        //获取标题
        em = (NewsEm) getIntent().getSerializableExtra("obj");

        // The launching intent must carry a NewsEm under "obj"; without it em is null and this
        // call throws.
        initTitle(em.getText());

        initView();
    }

    private void initView() {

        adapter = new NewsAdapter(this, data);

        lv = (PullToRefreshListView) findViewById(R.id.lv);

        lv.setAdapter(adapter);

        lv.setOnRefreshListener(this);

        lv.setOnItemClickListener(this);

        list(this);
    }

    @Override
    public void refreshView(BaseBean baseBean) {

        NewsBean bean = (NewsBean) baseBean;

        data.addAll(bean.getData());

        adapter.notifyDataSetChanged();

        lv.onRefreshComplete();

        // A page shorter than PAGESIZE, including an empty one, means no more pages; an exactly
        // full last page leaves isAll false until the next, empty page arrives.
        if (bean.getData().size() < Constant.PAGESIZE) {
            isAll = true;
        }

        // The no-data toast only appears when the first page is empty.
        if (pageNo == 1) {
            if (data.size() == 0)
                ToastUtils.getShortToastByString(this, getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position - 1 maps the tapped row to data, so position 1 opens data.get(0).
        startActivity(new Intent(this, WebAct.class).putExtra("title",em.getText())
                .putExtra("url","http://www.gasservice.example/bmt/mobile/cms/content/detail/"+ data.get(position - 1).getId()));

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
        isAll = false;

        pageNo = 1;

        data.clear();

        adapter.notifyDataSetChanged();

        // Refreshes pass null as the context, unlike the first load in initView.
        list(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented even when isAll is set, since the check happens inside list.
        pageNo++;

        list(null);
    }

    private void list(BaseActivity context) {
        if (isAll) {

            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_load_all));

            // Ends the spinner on a later pass of the main looper, after the refresh callback has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });

            return;
        }

        Tab1HttpManager.commonList(context, em, pageNo, NewsBean.class, this);
    }

}
