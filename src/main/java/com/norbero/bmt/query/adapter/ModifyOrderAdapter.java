/*
 * Binds fee-bearing work orders to ListView rows from a caller-owned list. getView reuses rows
 * through the holder in each view's tag, fills description and time with empty text in place of
 * null, formats the fee with CommonUtils.douStr, and picks the status text and colour from the
 * status code alone. The list is read directly in every data method, so it must be non-null and
 * changes need notifyDataSetChanged.
 */
package com.norbero.bmt.query.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.ModifyOrderBean;
import com.norbero.bmt.tools.CommonUtils;

import java.util.List;

/**
 * One row per work order with a fee. Holds the caller's list by reference, so changes to it show
 * after notifyDataSetChanged.
 */
public class ModifyOrderAdapter extends BaseAdapter {
    private Context context;
    private List<ModifyOrderBean.DataBean> list;

    public ModifyOrderAdapter(Context context, List<ModifyOrderBean.DataBean> list){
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
        // The id is the row position, not an order id, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_modify_order, parent, false);
            holder = new ViewHolder();
            holder.mTv_des    = (TextView) convertView.findViewById(R.id.tv_modify_des);
            holder.mTv_time   = (TextView) convertView.findViewById(R.id.tv_modify_time);
            holder.mTv_fee    = (TextView) convertView.findViewById(R.id.tv_modify_fee);
            holder.mTv_status = (TextView) convertView.findViewById(R.id.tv_modify_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModifyOrderBean.DataBean bean = list.get(position);
        // A null description or time becomes empty text instead of going to setText as null.
        holder.mTv_des.setText(bean.getWorderDes() == null ? "" : bean.getWorderDes());
        holder.mTv_time.setText(bean.getCreateTime() == null ? "" : bean.getCreateTime());
        // Example: a workFee of 35.5 shows "35.50元".
        holder.mTv_fee.setText(CommonUtils.douStr(bean.getWorkFee()) + "元");
        // Status "35" is the one state in which the fee can still be paid (PayModifyAct shows its
        // pay bar only then).
        if ("35".equals(bean.getStatus())) {
            holder.mTv_status.setText("待缴费");
            // The colour is set in both branches because rows are recycled; a row that was red for
            // an unpaid order would otherwise stay red for a paid one.
            holder.mTv_status.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.mTv_status.setText("已缴费");
            holder.mTv_status.setTextColor(ContextCompat.getColor(context, R.color.pay_text_gray));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mTv_des,mTv_time,mTv_fee,mTv_status;
    }
}
