/*
 * Binds gas purchase-history entries to the item_buy_gas row layout, one row per entry in the list
 * given at construction, showing quantity, date, fee and item name.
 */
package com.norbero.bmt.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.BuyGasBean;

import java.util.List;

public class BuyGasHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<BuyGasBean.DataBean> list;

    public BuyGasHistoryAdapter(Context context, List<BuyGasBean.DataBean> list){
        this.context = context;
        this.list =list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids move when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when there is none to recycle; its four TextViews are looked up
        // once and kept in a ViewHolder tag, so recycled rows skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_gas, parent, false);
            holder = new ViewHolder();
            holder.mTv_title = (TextView) convertView.findViewById(R.id.tv_buy_gas_title);
            holder.mTv_time  = (TextView) convertView.findViewById(R.id.tv_buy_gas_time);
            holder.mTv_money = (TextView) convertView.findViewById(R.id.tv_buy_gas_money);
            holder.mTv_type  = (TextView) convertView.findViewById(R.id.tv_buy_gas_type);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The quantity gets a cubic-metre suffix and the fee a yuan suffix, so a quantity of 20
        // shows as 购气量：20m³.
        holder.mTv_title.setText("购气量：" + list.get(position).getReal_num() + "m³");
        holder.mTv_time.setText(list.get(position).getReal_jfdate());
        holder.mTv_money.setText(list.get(position).getReal_gasfee() + "元");
        holder.mTv_type.setText(list.get(position).getSf_item_name());
        return convertView;
    }

    private class ViewHolder {
        TextView mTv_title,mTv_time,mTv_money,mTv_type;
    }
}
