/*
 * Binds safety-inspection records to ListView rows from a caller-owned list. getView reuses rows
 * through the holder in each view's tag, chooses between the actual and the planned time, and
 * writes state name, address and inspector with fixed Chinese labels. The list is read directly in
 * every data method, so it must be non-null and changes need notifyDataSetChanged.
 */
package com.norbero.bmt.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.SafeQueryBean;
import com.norbero.bmt.tools.StringUtil;

import java.util.List;

/**
 * One row per safety inspection. Holds the caller's list by reference, so changes to it show after
 * notifyDataSetChanged.
 */
public class SafeQueryAdapter extends BaseAdapter {
    private Context context;
    private List<SafeQueryBean.DataBean> list;

    public SafeQueryAdapter(Context context, List<SafeQueryBean.DataBean> list){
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_query, parent, false);
            holder = new ViewHolder();
            holder.mTv_time    = (TextView) convertView.findViewById(R.id.tv_safe_time);
            holder.mTv_state   = (TextView) convertView.findViewById(R.id.tv_safe_state);
            holder.mTv_address = (TextView) convertView.findViewById(R.id.tv_safe_address);
            holder.mTv_ren     = (TextView) convertView.findViewById(R.id.tv_safe_ren);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        SafeQueryBean.DataBean bean = list.get(position);
        // A done inspection shows the day it took place; a planned one shows the day it is planned.
        if (StringUtil.isNotNull(bean.getFact_time())) {
            holder.mTv_time.setText("安检时间：" + bean.getFact_time());
        } else {
            // Concatenation turns a null seplan_time into the text "null" after the label.
            holder.mTv_time.setText("计划时间：" + bean.getSeplan_time());
        }
        // The status is shown as the ready-made name from the record, with no label.
        holder.mTv_state.setText(bean.getSeplan_status_name());
        holder.mTv_address.setText("地址：" + bean.getClient_dz());
        // A null seplan_ren shows as "安检员：null", since the value is appended as returned.
        holder.mTv_ren.setText("安检员：" + bean.getSeplan_ren());
        return convertView;
    }

    private class ViewHolder {
        TextView mTv_time,mTv_state,mTv_address,mTv_ren;
    }
}
