/*
 * Binds message items, title and time, to ListView rows. The wildcard type lets a list of
 * MsgListBean.DataBean or of any subclass be shown without copying. getCount alone guards against
 * a null list; getItem and getView are only called for positions below that count.
 */
package com.norbero.bmt.tab1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.MsgListBean;

import java.util.List;

/**
 * One row per item: title and time. Holds the caller's list by reference, so pages added to it
 * show after notifyDataSetChanged; a null list has no rows.
 */
public class Msg1Adapter extends BaseAdapter {
    private Context context;
    /**
     * Through the wildcard the adapter can read items but not add them, so the list only grows
     * from the caller's side.
     */
    private List<? extends MsgListBean.DataBean> list;

    public Msg1Adapter(Context context, List<? extends MsgListBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it shifts when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getTitle and getCreateDate come from DataBean, so they work for any subtype the list
        // holds.
        holder.txtTitle.setText(list.get(position).getTitle());
        holder.txtTime.setText(list.get(position).getCreateDate());
        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle, txtTime;
    }
}
