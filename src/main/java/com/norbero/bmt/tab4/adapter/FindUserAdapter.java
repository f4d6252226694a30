package com.norbero.bmt.tab4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.MeterListBean;

import java.util.List;

/**
 * Gas accounts found by name and address (FindUserAct, FindPlaceAct): holder, account number and
 * address per row. The rows set no listeners, so a tap reaches the list's OnItemClickListener.
 */
public class FindUserAdapter extends BaseAdapter {
    private Context context;
    private List<MeterListBean.DataBean> list;

    public FindUserAdapter(Context context, List<MeterListBean.DataBean> list){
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_user, parent, false);
            holder = new ViewHolder();
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
            holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The query endpoints send the number as meterUseno, not meterUserNo.
        holder.txt1.setText(list.get(position).getClientMc());
        holder.txt2.setText(list.get(position).getMeterUseno());
        holder.txt3.setText(list.get(position).getMeterAdddes());
        return convertView;
    }

    private class ViewHolder {
        TextView txt1,txt2,txt3;
    }
}
