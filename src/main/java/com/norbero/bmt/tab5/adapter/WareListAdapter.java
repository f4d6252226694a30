/*
 * Adapter that renders each goods item as a row showing a square picture, name, review and sales
 * counts, shop price and, when higher, the struck-through market price. The data list is held by
 * reference, so items the owner adds appear after notifyDataSetChanged. Row views are reused
 * through a ViewHolder, and tapping a row opens WareInfoAct for that item's code with request code
 * 2.
 */
package com.norbero.bmt.tab5.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norbero.bmt.R;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.tab5.WareInfoAct;
import com.norbero.bmt.tools.CommonUtils;

import java.util.List;

/**
 * @describe 主列表
 */
public class WareListAdapter extends BaseAdapter {

    private Context context;
    private int location = 0;
    private List<WareGoodBean.DataBean> data;

    public WareListAdapter(Context context, List<WareGoodBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * getItem returns null and getItemId the position, so items must be read from the data list
     * itself.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated and set up; a recycled row already carries its holder,
        // strike-through flag and sized image.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ware_list, viewGroup, false);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.img1 = (ImageView) view.findViewById(R.id.img1);
            holder.txt = (TextView) view.findViewById(R.id.txt);
            holder.txt1 = (TextView) view.findViewById(R.id.txt1);
            holder.txt2 = (TextView) view.findViewById(R.id.txt2);
            holder.txt3 = (TextView) view.findViewById(R.id.txt3);
            holder.txt4 = (TextView) view.findViewById(R.id.txt4);
            holder.txt4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            // The image is a square a quarter of the screen width on each side, e.g. 270 by 270
            // pixels on a screen 1080 pixels wide.
            params.width = CommonUtils.getWidth(context) / 4;
            params.height = CommonUtils.getWidth(context) / 4;
            holder.img.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The badge image shows only when isBest is exactly "1"; any other value hides it, which
        // also clears the badge on a recycled row.
        if (data.get(i).getIsBest().equals("1")) {
            holder.img1.setVisibility(View.VISIBLE);
        } else {
            holder.img1.setVisibility(View.GONE);
        }

        // Picasso scales the picture to the sized image view and crops it around the center.
        Picasso.with(context)
                .load(data.get(i).getShowImg())
                .fit()
                .centerCrop()
                .config(Bitmap.Config.ARGB_8888)
                .into(holder.img);
        holder.txt.setText(data.get(i).getName());
        // A review count of 0 shows a no-reviews text; otherwise the count is shown, e.g. 12
        // becomes "12条评价".
        if (data.get(i).getReviewCount() == 0) {
            holder.txt1.setText("暂无评价");
        } else {
            holder.txt1.setText(data.get(i).getReviewCount() + "条评价");
        }
        holder.txt2.setText("已售" + data.get(i).getSaleCount());
        holder.txt3.setText("¥" + data.get(i).getShopPriceStr());
        holder.txt4.setText("¥" + data.get(i).getMarketPriceStr());

        // The market price is shown only when the numeric shop price is lower; equal prices hide
        // it.
        if (data.get(i).getShopPrice() < data.get(i).getMarketPrice()) {
            holder.txt4.setVisibility(View.VISIBLE);
        } else {
            holder.txt4.setVisibility(View.GONE);
        }

        // Re-bound on every call so a recycled row opens its current item; WareListAct reloads on
        // result code 2 whatever the request code, and the context must be an Activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, WareInfoAct.class).
                        putExtra("obj", data.get(i).getCode()), 2);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views in the row tag, so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView img;
        ImageView img1;
        TextView txt;
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
    }
}
