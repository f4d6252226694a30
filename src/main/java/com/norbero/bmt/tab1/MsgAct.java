/*
 * Sets up a two-tab screen: a ViewPager holds two pages inflated from the same list layout, each
 * with its own pull-to-refresh list, and a PagerSlidingTabStrip labels them from titles and is
 * bound to the pager. Both lists get a MsgAdapter built with null data, and a row tap in either
 * opens WebAct without extras. The page-change, refresh and refreshView callbacks have empty
 * bodies, so the only other visible reaction is the title_right click.
 */
package com.norbero.bmt.tab1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.tab1.adapter.MsgAdapter;
import com.norbero.bmt.tab1.adapter.ViewPagerAdapter;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.WheelView.PagerSlidingTabStrip;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshBase;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgAct extends BaseActivity implements ViewPager.OnPageChangeListener {

    private PagerSlidingTabStrip tab;
    /**
     * Order matches views: index 0 labels the first page, index 1 the second.
     */
    private String[] titles = {"通知", "公告"};
    private List<View> views = new ArrayList<>();
    private PullToRefreshListView lv1, lv2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_msg);

        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));

        initView();

        setListener();
    }

    private void initView() {

        ViewPager vPager = (ViewPager) findViewById(R.id.vPager);

        // Inflating the layout twice gives each page separate view objects, so lv1 and lv2 are
        // distinct lists.
        View v1 = getLayoutInflater().inflate(R.layout.pager_list, null);
        View v2 = getLayoutInflater().inflate(R.layout.pager_list, null);

        lv1 = (PullToRefreshListView) v1.findViewById(R.id.lv);
        lv2 = (PullToRefreshListView) v2.findViewById(R.id.lv);

        // Each adapter receives null as its data.
        lv1.setAdapter(new MsgAdapter(this, null));
        lv2.setAdapter(new MsgAdapter(this, null));

        views.add(v1);

        views.add(v2);

        // The views list and titles are passed together, so adding a page needs an entry in both.
        vPager.setAdapter(new ViewPagerAdapter(views, titles));

        tab = (PagerSlidingTabStrip) findViewById(R.id.tab);
        // Tab text is white, resolved through ContextCompat so the lookup works on older API
        // levels.
        tab.setTextColor(ContextCompat.getColor(this, R.color.white));
        tab.setViewPager(vPager);

    }

    private void setListener() {
        // This activity is the page-change listener, registered on the strip; its three page
        // callbacks do nothing.
        tab.setOnPageChangeListener(this);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens WebAct with no title or url extras, whichever row is tapped.
                startActivity(new Intent(MsgAct.this, WebAct.class));
            }
        });

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MsgAct.this, WebAct.class));
            }
        });


        // Only lv1 gets a refresh listener, and both of its handlers are empty.
        lv1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // title_right shows a fixed toast and ends lv1's refresh indicator; other ids only reach
        // the base handler.
        if (v.getId() == R.id.title_right) {

            ToastUtils.getShortToastByString(this, "onPullDownToRefresh");

            lv1.onRefreshComplete();

        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Responses delivered here are ignored.
     */
    @Override
    public void refreshView(BaseBean baseBean) {

    }
}
