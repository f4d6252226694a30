/*
 * Backs the ListView of shop categories and keeps which row is chosen. The selected index lives in
 * the adapter: getView colours the row at that index and gives each bound row a click handler,
 * which moves the index, redraws the rows through notifyDataSetChanged, and then calls the
 * listener set with setListener. When the caller changes the list, getView resets an index that no
 * longer fits back to zero.
 */
package com.norbero.bmt.main.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.WareBean;
import com.norbero.bmt.callback.OnItemClickListener;

import java.util.List;

/**
 * The shop's category names. A tap selects the row (highlighted) and hands position and category
 * to the listener. Holds the caller's list by reference.
 */
public class Tab5LvAdapter extends BaseAdapter {
    private Context context;
    private List<WareBean.DataBean> list;
    /**
     * Optional; taps still move the highlight when no listener has been set.
     */
    private OnItemClickListener listener;
    /**
     * Row 0 is highlighted before any tap.
     */
    private int selected = 0;

    public Tab5LvAdapter(Context context, List<WareBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tab5_lv, parent, false);
            holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new, shorter list starts again at its first category.
        if (selected >= list.size()) {
            // Example: with row 5 selected and a new list of 3 categories, the first getView
            // resets selected to 0, so row 0 is highlighted.
            selected = 0;
        }
        boolean isSelected = position == selected;
        holder.txt.setText(list.get(position).getName());
        holder.txt.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.main_blue : R.color.text_black));
        // Both colours are set on every bind because a recycled row may come from the formerly
        // selected position and would otherwise keep its highlight.
        convertView.setBackgroundColor(ContextCompat.getColor(context, isSelected ? R.color.white : R.color.page_bg));
        // A new listener is set on each bind, so a recycled row reports the position it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // Redraws the rows so the old highlight is cleared and the new one drawn before
                // the listener runs.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener gets the category object as well, so the caller need not look
                    // it up by position.
                    listener.onItemClick(position, list.get(position));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView txt;
    }
}
