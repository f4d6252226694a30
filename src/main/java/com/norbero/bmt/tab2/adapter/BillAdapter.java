/*
 * Binds each bill bean to an item_bill row and reuses recycled rows through a ViewHolder kept in
 * the row's tag. Text fields that come back null show as empty strings, or as the label alone. Gas
 * amount, unit price and cash are formatted with CommonUtils.douStr before the units are added.
 */
package com.norbero.bmt.tab2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.BillListBean;
import com.norbero.bmt.tools.CommonUtils;

import java.util.List;

/**
 * One row per gas bill (a recharge order). Holds the caller's list by reference, so changes to it
 * show after notifyDataSetChanged.
 */
public class BillAdapter extends BaseAdapter {
    private Context context;
    private List<BillListBean.DataBean> list;

    public BillAdapter(Context context, List<BillListBean.DataBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the bill, and
        // shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its five views looked up only when the list has no recycled view
        // to offer. Later binds read the holder back from the tag and skip findViewById.
        if (convertView == null){
            // With attachToRoot false, the parent only supplies layout params; the ListView adds
            // the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
            holder = new ViewHolder();
            holder.mTv_code   = (TextView) convertView.findViewById(R.id.tv_bill_code);
            holder.mTv_status = (TextView) convertView.findViewById(R.id.tv_bill_status);
            holder.mTv_gas    = (TextView) convertView.findViewById(R.id.tv_bill_gas);
            holder.mTv_cash   = (TextView) convertView.findViewById(R.id.tv_bill_cash);
            holder.mTv_time   = (TextView) convertView.findViewById(R.id.tv_bill_time);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillListBean.DataBean bean = list.get(position);
        // A missing order code still shows the "订单号：" label, followed by nothing.
        holder.mTv_code.setText("订单号：" + (bean.getOrderCode() == null ? "" : bean.getOrderCode()));
        holder.mTv_status.setText(bean.getStatusName() == null ? "" : bean.getStatusName());
        // Example: 20 m³ at 2.5 reads "购气量：20.00m³  单价：2.50元/m³", and 50 paid shows "50.00元".
        holder.mTv_gas.setText("购气量：" + CommonUtils.douStr(bean.getOrderGas()) + "m³  单价："
                + CommonUtils.douStr(bean.getGasPrice()) + "元/m³");
        // The cash uses the same two-decimal formatting as the gas figures, with only "元"
        // appended.
        holder.mTv_cash.setText(CommonUtils.douStr(bean.getOrderCash()) + "元");
        holder.mTv_time.setText(bean.getOrderTime() == null ? "" : bean.getOrderTime());
        return convertView;
    }

    /**
     * Caches the row's text views, so every bind on a recycled row sets all five fields and no
     * stale value from another bill stays behind.
     */
    private class ViewHolder {
        TextView mTv_code,mTv_status,mTv_gas,mTv_cash,mTv_time;
    }
}
