/*
 * Binds work orders to ListView rows from a caller-owned list. getView reuses rows through the
 * holder in each view's tag, writes description and state name as returned, chooses which of two
 * times to show, and prefixes the address with a label. The list is read directly in every data
 * method, so it must be non-null and changes need notifyDataSetChanged.
 */
package com.norbero.bmt.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.OrderBean;
import com.norbero.bmt.tools.StringUtil;

import java.util.List;

/**
 * One row per work order. Holds the caller's list by reference, so changes to it show after
 * notifyDataSetChanged.
 */
public class OrderQueryAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBean.DataBean> list;

    public OrderQueryAdapter(Context context, List<OrderBean.DataBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // No null check: the list must exist before the adapter is attached.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_query, parent, false);
            holder = new ViewHolder();
            holder.mTv_des     = (TextView) convertView.findViewById(R.id.tv_order_des);
            holder.mTv_state   = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.mTv_time    = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.mTv_address = (TextView) convertView.findViewById(R.id.tv_order_address);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean.DataBean bean = list.get(position);
        // Description and state name go in unlabelled, exactly as the record holds them.
        holder.mTv_des.setText(bean.getWork_des());
        holder.mTv_state.setText(bean.getWorder_state_name());
        // An accepted order shows when it was accepted; one not yet accepted shows when it was made.
        if (StringUtil.isNotNull(bean.getAccept_time())) {
            holder.mTv_time.setText("受理时间：" + bean.getAccept_time());
        } else {
            // Concatenation turns a null create_time into the text "null" after the label.
            holder.mTv_time.setText("创建时间：" + bean.getCreate_time());
        }
        // A null add_des likewise shows as "地址：null".
        holder.mTv_address.setText("地址：" + bean.getAdd_des());
        return convertView;
    }

    private class ViewHolder {
        TextView mTv_des,mTv_state,mTv_time,mTv_address;
    }
}
