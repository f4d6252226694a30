/*
 * Shows one account per row, with the holder name, the prefixed account number and the address,
 * and a "默认" tag on the default account. Rows are recycled through a ViewHolder stored in the tag.
 * Each bind attaches a click handler to the row's RelativeLayout. That handler looks up the bean
 * at tap time and passes it to the OnEnterListener.
 */
package com.norbero.bmt.tab2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.OnEnterListener;

import java.util.List;

/**
 * The user's meter accounts to choose from. A row tap hands that row's MeterListBean.DataBean to
 * the listener; setListener must be called before rows can be tapped.
 */
public class SelectListAdapter extends BaseAdapter {
    private Context context;
    private List<MeterListBean.DataBean> data;
    /**
     * Stays null until assigned; a tap on a row before that reaches a null listener.
     */
    private OnEnterListener listener;

    public SelectListAdapter(Context context, List<MeterListBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setListener(OnEnterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The data list must not be null; an empty list shows no rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are plain positions, so they are not tied to a particular account.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The view is inflated and looked up only once per created row; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_list, parent, false);
            holder = new ViewHolder();
            holder.rll = (RelativeLayout) convertView.findViewById(R.id.rll);
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
            holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The getters' values go in as they are. If one of them is null, TextView shows empty
        // text.
        holder.txt1.setText(data.get(position).getClientMcHint());
        // The label is always prefixed, so a null number reads as "用户编号 null".
        holder.txt2.setText("用户编号 " + data.get(position).getMeterUserNoHint());
        holder.txt3.setText(data.get(position).getMeterAdddesHint());
        // The account marked default on the server carries the "默认" tag.
        holder.txt.setVisibility(data.get(position).isDefaultStatus() ? View.VISIBLE : View.GONE);
        // Rebound on every bind, as a recycled row may now stand for another position.
        holder.rll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and the bean is read when the
                // tap happens. If the list changed without a rebind, the row at that index is
                // passed.
                listener.onClick(data.get(position));
            }
        });
        return convertView;
    }

    /**
     * Holds the clickable container and the four text views of a row, one holder per inflated row.
     */
    private class ViewHolder {
        RelativeLayout rll;
        TextView txt, txt1, txt2, txt3;
    }
}
