/*
 * Backs a GridView of child categories from a list the caller owns and refills. getView reuses
 * cells through the holder in each view's tag, sets the name, and then either shows the default
 * picture or has Picasso load the item's image with the default as placeholder. Because cells are
 * recycled, both branches set the ImageView, so a cell does not keep an earlier item's picture.
 */
package com.norbero.bmt.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norbero.bmt.R;
import com.norbero.bmt.bean.WareBean;
import com.norbero.bmt.tools.StringUtil;

import java.util.List;

/**
 * The child categories of the selected shop category: picture and name. Taps go to the grid's
 * item listener. Holds the caller's list by reference.
 */
public class Tab5GvAdapter extends BaseAdapter {
    private Context context;
    private List<WareBean.DataBean.ChildsBeanX> list;

    public Tab5GvAdapter(Context context, List<WareBean.DataBean.ChildsBeanX> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // No null check: the list must exist before the adapter is attached to the grid.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tab5_gv, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_item);
            holder.txt = (TextView) convertView.findViewById(R.id.txt_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WareBean.DataBean.ChildsBeanX item = list.get(position);
        holder.txt.setText(item.getName());
        // Picasso refuses an empty path, so a child without a picture shows the placeholder.
        if (StringUtil.isNull(item.getImg())) {
            // A recycled cell may still have a Picasso load pending for an earlier item; without
            // cancelling it, that load could finish later and overwrite the default picture.
            Picasso.with(context).cancelRequest(holder.img);
            holder.img.setImageResource(R.mipmap.img_default);
        } else {
            // into() replaces any earlier request on this ImageView, so a recycled cell ends up
            // with the newest item's image.
            Picasso.with(context).load(item.getImg()).placeholder(R.mipmap.img_default).into(holder.img);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView txt;
    }
}
