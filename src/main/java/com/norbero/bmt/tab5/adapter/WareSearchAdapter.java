/*
 * Fills one text cell per string of the caller's list, from the item_ware_search layout. The
 * cell's TextView is cached in a ViewHolder on its tag. The list is read live, so edits the screen
 * makes to it show after notifyDataSetChanged.
 */
package com.norbero.bmt.tab5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;

import java.util.List;

/**
 * @describe 搜索记录
 * One kept keyword per grid cell, newest first as WareSearchAct keeps the list. The cells set no
 * listeners, so a tap reaches the grid's OnItemClickListener.
 */
public class WareSearchAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public WareSearchAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty history gives an empty grid.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The index serves as the id, so ids move when a keyword is added at the front.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A cell is inflated only when the grid has none to recycle.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ware_search, viewGroup, false);
            holder = new ViewHolder();
            holder.txt = (TextView) view.findViewById(R.id.txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The keyword is shown as it is stored, with no trimming.
        holder.txt.setText(data.get(i));
        return view;
    }

    private class ViewHolder {
        TextView txt;
    }
}
