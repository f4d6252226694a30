/*
 * Backs a GridView of icon cells from parallel arrays: titles sets the count, and images and ens
 * are read at the same positions. Each getView binds the image and string resource for its
 * position into a recycled cell. When ens holds a NewsEm at that position, it also sets a click
 * listener on the cell that starts NewsAct with that value.
 */
package com.norbero.bmt.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.tab1.NewsAct;
import com.norbero.bmt.type.NewsEm;

/**
 * Icon and label cells of the home tabs' grids; titles and images pair by index. With ens the
 * cells open their own NewsAct list (ens[position] as "obj"); without, a tap goes to the grid's
 * item listener.
 */
public class MainTabGvAdapter extends BaseAdapter {
    private Context context;
    private int[] titles;
    private int[] images;
    private Enum[] ens;

    public MainTabGvAdapter(Context context, int[] titles, int[] images, Enum[] ens) {
        this.context = context;
        this.titles = titles;
        this.images = images;
        this.ens = ens;
    }

    @Override
    public int getCount() {
        // titles alone decides the count, so images must be at least as long or getView fails on
        // the last cells.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the enum at the position, or null when the adapter was built without ens.
        return ens == null ? null : ens[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_tab_gv, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_item);
            holder.txt = (TextView) convertView.findViewById(R.id.txt_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.img.setImageResource(images[position]);
        // titles holds string resource ids, so setText(int) looks the text up in resources.
        holder.txt.setText(titles[position]);
        // The length check lets ens be shorter than titles; cells past its end, or holding an enum
        // of another type, get no listener here.
        if (ens != null && position < ens.length && ens[position] instanceof NewsEm) {
            // The value goes into the intent as a Serializable extra, since every Java enum is
            // Serializable.
            final NewsEm em = (NewsEm) ens[position];
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, NewsAct.class).putExtra("obj", em));
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView txt;
    }
}
