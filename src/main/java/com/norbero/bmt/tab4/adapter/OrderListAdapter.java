package com.norbero.bmt.tab4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.OrderInfo;

import java.util.List;

/**
 * One row per shop order: its code, status and total, with its goods lines below. The lines come
 * from an OrderItemAdapter per order, built with this adapter's context (the OrderListAct, which
 * its actions call back), and are laid out one under another inside the row.
 */
public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfo.DataBean> list;

    public OrderListAdapter(Context context, List<OrderInfo.DataBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            holder = new ViewHolder();
            holder.txt  = (TextView) convertView.findViewById(R.id.txt);
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
            holder.ly   = (LinearLayout) convertView.findViewById(R.id.ly);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfo.DataBean order = list.get(position);
        holder.txt.setText("订单号：" + order.getOrderCode());
        holder.txt1.setText(order.getStatusTxt(context, holder.txt1));
        int count = 0;
        for (OrderInfo.DataBean.ListBean item : order.getList()) {
            count += item.getBuyCount();
        }
        holder.txt2.setText("共" + count + "件商品  合计：¥" + order.getOrderCashStr());

        // The goods lines of a recycled row are handed back to the item adapter as convert views;
        // lines it no longer needs are dropped.
        OrderItemAdapter itemAdapter = new OrderItemAdapter(context, order);
        for (int i = 0; i < itemAdapter.getCount(); i++) {
            View old = i < holder.ly.getChildCount() ? holder.ly.getChildAt(i) : null;
            View line = itemAdapter.getView(i, old, holder.ly);
            if (old == null) {
                holder.ly.addView(line);
            }
        }
        if (holder.ly.getChildCount() > itemAdapter.getCount()) {
            holder.ly.removeViews(itemAdapter.getCount(), holder.ly.getChildCount() - itemAdapter.getCount());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txt,txt1,txt2;
        LinearLayout ly;
    }
}
