/*
 * Shows the delivery addresses as selectable rows, each with consignee, mobile hint and address
 * text, a label shown when isDefault is "1", and a radio button marking the current choice. Until
 * a row is tapped, the check follows the address stored under ReceiptPlace. A tap records that
 * row's index, reports the address to the OnEnterListener and rebinds every row so that only the
 * tapped row stays checked. The image on each row opens AddPlaceAct with that row's address.
 */
package com.norbero.bmt.tab4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.tab4.AddPlaceAct;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.List;
import java.util.Set;

public class PlaceSelectAdapter extends BaseAdapter {
    private Context context;
    private List<PlaceBean.DataBean> data;
    private Set<SwipeListLayout> sets;
    /**
     * Stays -1 until the first row tap; after that it holds the tapped row index and overrides the
     * stored selection.
     */
    private int location = -1;

    public PlaceSelectAdapter(Context context, List<PlaceBean.DataBean> data, Set<SwipeListLayout> sets) {
        this.context = context;
        this.data = data;
        this.sets = sets;
    }

    private OnEnterListener listener;


    public void setListener(OnEnterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_place_select, parent, false);
            holder = new ViewHolder();
            holder.rll = (RelativeLayout) convertView.findViewById(R.id.rll);
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
            holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
            holder.rdb = (RadioButton) convertView.findViewById(R.id.rdb);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt1.setText(data.get(position).getConsignee());
        holder.txt2.setText(data.get(position).getMobileHint());
        holder.txt3.setText(data.get(position).getAddress());

        // getIsDefault must be non-null here, since equals is called on it; any value other than
        // "1" hides the label.
        if (data.get(position).getIsDefault().equals("1")) {
            holder.txt.setVisibility(View.VISIBLE);
        } else {
            holder.txt.setVisibility(View.GONE);
        }

        // Example: the stored id matches row 0 and the user taps row 2. Before the tap row 0 is
        // checked; afterwards location is 2 and only row 2 is checked.
        if (location == -1) {
            PlaceBean.DataBean dataBean = (PlaceBean.DataBean) ObjectTools.getObject(LocalStorage.getInstance(context).getString("ReceiptPlace", ""));
            if (dataBean != null && dataBean.getId().equals(data.get(position).getId())) {
                holder.rdb.setChecked(true);
            } else {
                holder.rdb.setChecked(false);
            }
        } else if (location == position) {
            holder.rdb.setChecked(true);
        } else {
            holder.rdb.setChecked(false);
        }


        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddPlaceAct.class)
                        .putExtra("obj", data.get(position)));

            }
        });

        holder.rll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // location is set before notifyDataSetChanged so the rebind sees it. The listener
                // is called with no null check, so setListener must have been called before any
                // tap.
                location = position;
                listener.onClick(data.get(position));
                notifyDataSetChanged();
            }
        });


        return convertView;
    }


    private class ViewHolder {
        public RelativeLayout rll;
        public TextView txt, txt1, txt2, txt3;
        public RadioButton rdb;
        public ImageView img;
    }

}
