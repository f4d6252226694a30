package com.norbero.bmt.tab4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.QQListBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.List;
import java.util.Set;

/**
 * Customer-service QQ numbers, one per row. A tap hands the row's bean to the listener, which
 * opens the chat. QQAct hands over its set of swiped-open rows as the other account lists do,
 * but these rows have nothing behind them to swipe to, so the set is not kept.
 */
public class QQListAdapter extends BaseAdapter {
    private Context context;
    private List<QQListBean.DataBean> data;
    private OnEnterListener listener;

    public QQListAdapter(Context context, List<QQListBean.DataBean> data, Set<SwipeListLayout> sets){
        this.context = context;
        this.data = data;
    }

    public void setListener(OnEnterListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qq, parent, false);
            holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt.setText("客服QQ：" + data.get(position).getQq());
        // Rebound on every bind, since a recycled row may now show another number.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClick(data.get(position));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView txt;
    }
}
