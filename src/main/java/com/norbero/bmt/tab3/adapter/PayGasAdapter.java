/*
 * Shows a fixed set of payment amounts as radio buttons and keeps exactly one of them checked. A
 * click records that row's index and reports the index and its label to the registered listener.
 * It then redraws the list so the check mark moves to the new row.
 */
package com.norbero.bmt.tab3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.norbero.bmt.R;
import com.norbero.bmt.callback.OnItemClickListener;

public class PayGasAdapter extends BaseAdapter {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Labels in display order. The last entry is text rather than a number, so the listener can
     * receive a label that does not parse as an amount.
     */
    private String[] array = {"20", "50", "100", "150", "200", "其它金额"};
    /**
     * Index of the checked row. It starts at 0, so the first amount is checked before any click.
     */
    private int pos = 0;

    public PayGasAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_gas, parent, false);
            h = new ViewHolder();
            h.rdb = (RadioButton) convertView.findViewById(R.id.rdb);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.rdb.setText(array[position]);
        // Rows are recycled, so every bind must set the checked state again. Otherwise a reused
        // view could keep the check mark from the row it showed before.
        h.rdb.setChecked(pos == position);
        h.rdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos must change before notifyDataSetChanged, so that rebinding every row
                // compares against the new selection. setListener must have been called before the
                // first click.
                pos = position;
                listener.onItemClick(position, array[position]);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        RadioButton rdb;
    }
}
