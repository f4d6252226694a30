package com.norbero.bmt.tab1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.MsgListBean;

import java.util.List;

/**
 * Rows of the message centre's pages. The list may be null (no messages yet): then there are no
 * rows. Notices (MsgListBean.DataBean) show title and time; anything else its text.
 */
public class MsgAdapter extends BaseAdapter {
    private Context context;
    private List<?> list;

    public MsgAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = list.get(position);
        if (item instanceof MsgListBean.DataBean) {
            holder.txtTitle.setText(((MsgListBean.DataBean) item).getTitle());
            holder.txtTime.setText(((MsgListBean.DataBean) item).getCreateDate());
        } else {
            holder.txtTitle.setText(String.valueOf(item));
            holder.txtTime.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle, txtTime;
    }
}
