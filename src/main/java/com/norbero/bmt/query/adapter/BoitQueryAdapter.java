/*
 * Binds valve-opening records to ListView rows from a caller-owned list. getView reuses rows
 * through the holder in each view's tag and writes time, state name, address and person with fixed
 * Chinese labels; the reason row is filled and shown only when the record has one. The list is
 * read directly in every data method, so it must be non-null and kept in step with the ListView
 * through notifyDataSetChanged.
 */
package com.norbero.bmt.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.BoitBean;
import com.norbero.bmt.tools.StringUtil;

import java.util.List;

/**
 * One row per valve-opening record. Holds the caller's list by reference, so changes to it show
 * after notifyDataSetChanged.
 */
public class BoitQueryAdapter extends BaseAdapter {
    private Context context;
    private List<BoitBean.DataBean> list;

    public BoitQueryAdapter(Context context, List<BoitBean.DataBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // No null check: a null list makes this call throw when the ListView first lays out.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_boit_query, parent, false);
            holder = new ViewHolder();
            holder.mTv_time   = (TextView) convertView.findViewById(R.id.tv_boit_time);
            holder.mTv_state  = (TextView) convertView.findViewById(R.id.tv_boit_state);
            holder.mTv_address = (TextView) convertView.findViewById(R.id.tv_boit_address);
            holder.mTv_ren    = (TextView) convertView.findViewById(R.id.tv_boit_ren);
            holder.mTv_reason = (TextView) convertView.findViewById(R.id.tv_boit_reason);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        BoitBean.DataBean bean = list.get(position);
        // Values are appended as returned, so a null time, address or person shows as the text
        // "null" after its label.
        holder.mTv_time.setText("开栓时间：" + bean.getTurnon_time());
        // The state is shown as the ready-made name from the record, with no label.
        holder.mTv_state.setText(bean.getTurnon_state_name());
        holder.mTv_address.setText("地址：" + bean.getAdd_des());
        holder.mTv_ren.setText("开栓人：" + bean.getTurnon_ren());
        // The reason line is only shown for records that carry one (valves not opened).
        if (StringUtil.isNotNull(bean.getNoturn_reason())) {
            holder.mTv_reason.setText("未开栓原因：" + bean.getNoturn_reason());
            holder.mTv_reason.setVisibility(View.VISIBLE);
        } else {
            // Hiding is needed here: a recycled row from a record with a reason would otherwise
            // keep showing that old reason.
            holder.mTv_reason.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mTv_time,mTv_state,mTv_address,mTv_ren,mTv_reason;
    }
}
