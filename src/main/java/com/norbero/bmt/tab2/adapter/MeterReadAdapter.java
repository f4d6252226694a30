/*
 * Fills a fixed 12-cell grid laid out like a phone keypad: positions 0 to 8 show the digits 1 to
 * 9, position 10 shows 0, and positions 9 and 11 are blank. Each cell is inflated once and then
 * reused through a ViewHolder kept in the view's tag. Its height is set to one seventh of the
 * width that CommonUtils.getWidth returns.
 */
package com.norbero.bmt.tab2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.tools.CommonUtils;

public class MeterReadAdapter extends BaseAdapter
{
    private OnEnterListener listener;
    @SuppressWarnings("unused")
    private int pos = -1;
    private Context context;

    public MeterReadAdapter(Context context)
    {
        this.context = context;
    }

    public void setListener(OnEnterListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_meter_read, parent, false);holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            // The height is set only when a cell is first inflated, and reused views keep it. For
            // example, a width of 1080 gives cells 154 high, because integer division drops the
            // remainder.
            holder.txt.getLayoutParams().height = CommonUtils.getWidth(context) / 7;
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (position)
        {
            case 9:
                holder.txt.setText("");
                break;
            case 10:
                holder.txt.setText("0");
                break;
            case 11:
                holder.txt.setText("");
                break;

            default:
                // Positions are zero-based, so position 4 shows "5".
                holder.txt.setText((position + 1) + "");
                break;
        }
        // A new listener is attached on every getView call, replacing the one left on a reused
        // view.
        holder.txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        return convertView;
    }

    @Override
    public int getCount()
    {
        return 12;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private class ViewHolder
    {
        TextView txt;
    }
}
