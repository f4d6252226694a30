/*
 * Wraps a ListView made by the base class and adds one header and one footer row that show the
 * pull state. Both rows use padding, and the base class drives them through onPull, onRefreshing
 * and onReset. The isReady checks compare the edge rows' child positions with the list padding to
 * decide whether a drag may start a pull.
 */
package com.norbero.bmt.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.bmt.R;

/**
 * A ListView with pull down to refresh and pull up to load more. The list has exactly one header
 * row (the "下拉刷新" line), so item positions handed to the click listener are one more than the
 * adapter's. The XML list attributes (divider, selector, ...) apply to the inner list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Its top padding grows with a downward pull, showing the distance pulled.
     */
    private View header;
    private TextView headerText;
    private View footer;
    private TextView footerText;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView listView = getRefreshableView();
        LayoutInflater inflater = LayoutInflater.from(context);

        header = inflater.inflate(R.layout.pull_to_refresh_header, listView, false);
        headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        // Not selectable, so it takes no clicks.
        listView.addHeaderView(header, null, false);

        footer = inflater.inflate(R.layout.pull_to_refresh_footer, listView, false);
        footerText = (TextView) footer.findViewById(R.id.pull_to_refresh_text);
        listView.addFooterView(footer, null, false);

        // Runs here, not in the base constructor, because header and footer are still null while
        // that constructor runs.
        onReset();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs go to the inner list so that its XML attributes apply. This is called from the
        // base constructor, before this class's fields are assigned.
        ListView listView = new ListView(context, attrs);
        // id, padding, background and visibility from the XML belong to this outer layout
        listView.setId(android.R.id.list);
        listView.setPadding(0, 0, 0, 0);
        listView.setBackground(null);
        listView.setVisibility(VISIBLE);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list counts as being at its top, so a downward pull still works.
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        // Counts only data rows; for example, 10 items give a count of 12 and 10 rows, and lastRow
        // is 10.
        int rows = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        if (rows <= 0) {
            return false;
        }
        // 最后一行数据完整可见（加载提示在它下面，收起时没有高度）
        int lastRow = listView.getHeaderViewsCount() + rows - 1;
        // Child index of that row: with lastRow 10 and first visible position 5, it is child 5.
        // Off screen means it is not ready.
        int index = lastRow - listView.getFirstVisiblePosition();
        if (index < 0 || index >= listView.getChildCount()) {
            return false;
        }
        return listView.getChildAt(index).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected void onPull(Mode mode, int distance, boolean armed) {
        if (mode == Mode.PULL_FROM_START) {
            header.setPadding(0, distance, 0, 0);
            headerText.setText(armed ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
        } else {
            footerText.setVisibility(VISIBLE);
            footerText.setText(armed ? R.string.pull_to_refresh_release_more : R.string.pull_to_refresh_pull_more);
            // Bottom padding grows the footer by the pull distance.
            footer.setPadding(0, 0, 0, distance);
            showFooter();
        }
    }

    @Override
    protected void onRefreshing(Mode mode) {
        if (mode == Mode.PULL_FROM_START) {
            // The header padding returns to zero, while its text keeps showing the refreshing
            // state until onReset.
            header.setPadding(0, 0, 0, 0);
            headerText.setText(R.string.pull_to_refresh_refreshing);
        } else {
            footer.setPadding(0, 0, 0, 0);
            footerText.setVisibility(VISIBLE);
            footerText.setText(R.string.pull_to_refresh_loading);
            showFooter();
        }
    }

    @Override
    protected void onReset() {
        header.setPadding(0, 0, 0, 0);
        headerText.setText(R.string.pull_to_refresh_pull);
        footer.setPadding(0, 0, 0, 0);
        footerText.setVisibility(GONE);
    }

    /**
     * 让列表底部的加载提示保持可见
     */
    private void showFooter() {
        ListView listView = getRefreshableView();
        // The last adapter position is the footer row.
        listView.setSelection(listView.getCount() - 1);
    }
}
