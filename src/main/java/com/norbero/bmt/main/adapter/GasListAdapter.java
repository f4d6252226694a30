/*
 * Turns the order list inside one gas-list response into ListView rows. getCount, getItem and
 * getView read the rows through list(), which gives null when either the response or its list is
 * missing, so getCount reports 0 then. getView reuses recycled rows through the holder in the
 * view's tag and fills six text fields from one ListBean, formatting the volume, price and cash
 * numbers with CommonUtils.douStr.
 */
package com.norbero.bmt.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.GasListBean;
import com.norbero.bmt.tools.CommonUtils;

import java.util.List;

/**
 * 蓝牙卡待充气订单列表，one row per entry of data.getList(). The row position is the index in
 * that list, so a tapped row is read back with getList().get(position).
 */
public class GasListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The whole response data is kept, not just its list; there is no setter, so showing a new
     * response means building a new adapter.
     */
    private GasListBean.DataBean data;

    public GasListAdapter(Context context, GasListBean.DataBean data){
        this.context = context;
        this.data = data;
    }

    /**
     * A response without a list gives no rows.
     */
    private List<GasListBean.DataBean.ListBean> list() {
        return data == null ? null : data.getList();
    }

    @Override
    public int getCount() {
        // Example: data null or getList() null gives 0 rows; a list of 3 entries gives 3 rows.
        return list() == null ? 0 : list().size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here: the ListView only asks for positions below getCount, which is 0 when
        // the list is missing.
        return list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gas_list, parent, false);
            holder = new ViewHolder();
            holder.mTv_code   = (TextView) convertView.findViewById(R.id.txt_code);
            holder.mTv_time   = (TextView) convertView.findViewById(R.id.txt_time);
            holder.mTv_gas    = (TextView) convertView.findViewById(R.id.txt_gas);
            holder.mTv_price  = (TextView) convertView.findViewById(R.id.txt_price);
            holder.mTv_cash   = (TextView) convertView.findViewById(R.id.txt_cash);
            holder.mTv_status = (TextView) convertView.findViewById(R.id.txt_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        GasListBean.DataBean.ListBean bean = list().get(position);
        // Example: orderGas 20, gasPrice 2.5 and orderCash 50 read "充气量：20.00m³",
        // "单价：2.50元/m³" and "50.00元".
        holder.mTv_code.setText("订单编号：" + bean.getOrderCode());
        // The order time is shown as the bean returns it, with no label and no formatting.
        holder.mTv_time.setText(bean.getOrderTime());
        holder.mTv_gas.setText("充气量：" + CommonUtils.douStr(bean.getOrderGas()) + "m³");
        holder.mTv_price.setText("单价：" + CommonUtils.douStr(bean.getGasPrice()) + "元/m³");
        holder.mTv_cash.setText(CommonUtils.douStr(bean.getOrderCash()) + "元");
        holder.mTv_status.setText(bean.getStatusName());
        return convertView;
    }

    private class ViewHolder {
        TextView mTv_code,mTv_time,mTv_gas,mTv_price,mTv_cash,mTv_status;
    }
}
