/*
 * Binds each review bean to an item_evaluate row. The nickname, creation time, star rating and
 * message go into the cached views. A ViewHolder kept in the row's tag spares the lookups on
 * recycled rows. The adapter reads the caller's list on every call, so items appended by paging
 * show after notifyDataSetChanged.
 */
package com.norbero.bmt.tab5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.EvaluateListBean;

import java.util.List;

/**
 * @describe 评价列表
 * One review per row: reviewer, time, stars and text. Used by EvaluateListAct (paged, the list
 * grows) and by WareInfoAct for the reviews that come with the goods detail.
 */
public class EvaluateListAdapter extends BaseAdapter {

    private Context context;
    private List<EvaluateListBean.DataBean> data;

    public EvaluateListAdapter(Context context, List<EvaluateListBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the index, which stays valid as pages are appended at the end.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Lookups happen only for a newly inflated row; a recycled row reuses the holder saved in
        // its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_evaluate, viewGroup, false);
            holder = new ViewHolder();
            holder.bar = (RatingBar) view.findViewById(R.id.bar);
            holder.txt = (TextView) view.findViewById(R.id.txt);
            holder.txt1 = (TextView) view.findViewById(R.id.txt1);
            holder.txt2 = (TextView) view.findViewById(R.id.txt2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The bean is fetched once and every field is set on each bind, so a recycled row keeps
        // nothing from its previous review.
        EvaluateListBean.DataBean bean = data.get(i);
        holder.txt.setText(bean.getUserNick());
        holder.txt1.setText(bean.getCreateTime());
        holder.bar.setRating(bean.getStar());
        holder.txt2.setText(bean.getMessage());
        return view;
    }

    private class ViewHolder {
        RatingBar bar;
        TextView txt;
        TextView txt1;
        TextView txt2;
    }
}
