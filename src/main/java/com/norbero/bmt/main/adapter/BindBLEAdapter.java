/*
 * Shows a list of stored Bluetooth strings as swipeable rows, each with a delete action and two
 * tap targets that pass the row's string to an OnEnterListener. The caller passes in the list and
 * a set of SwipeListLayout rows, and the adapter changes both: the set tracks the rows that are
 * swiped open, and opening one row closes the others. Deleting a row writes the whole remaining
 * list back to LocalStorage under "bleMac" before the list is redrawn. setListener must be called
 * before any row is tapped.
 */
package com.norbero.bmt.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.List;
import java.util.Set;

/**
 * 绑定的蓝牙列表
 */
public class BindBLEAdapter extends BaseAdapter {

    /**
     * The caller's own list, so a delete here also shrinks the caller's copy.
     */
    private List<String> data;
    private Context context;
    /**
     * Open rows, shared with the caller so it can see or close them from outside.
     */
    private Set<SwipeListLayout> sets;
    private OnEnterListener listener;

    public BindBLEAdapter(Context context, List<String> data, Set<SwipeListLayout> sets) {
        this.context = context;
        this.data = data;
        this.sets = sets;
    }

    public void setListener(OnEnterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Recycled rows keep their holder in the view tag, so the findViewById lookups run only
        // when a row is first inflated.
        final ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bind_ble, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.sll = (SwipeListLayout) view.findViewById(R.id.sll);
            viewHolder.txt = (TextView) view.findViewById(R.id.txt);
            viewHolder.t = (TextView) view.findViewById(R.id.t);
            viewHolder.del = (TextView) view.findViewById(R.id.del);
            viewHolder.line = view.findViewById(R.id.l);
            viewHolder.rll = view.findViewById(R.id.rll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the last row hides its divider. A recycled row keeps its old visibility, so the
        // else branch has to turn the divider back on.
        if (position == data.size()-1) {
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        viewHolder.txt.setText(data.get(position));
        viewHolder.sll.setOnSwipeStatusListener(new SwipeListLayout.OnSwipeStatusListener() {
            @Override
            public void onStatusChanged(SwipeListLayout.Status status) {
                // Every tracked row is closed and dropped before this one is added, so at most one
                // row stays open.
                if (status == SwipeListLayout.Status.Open) {
                    if (sets.size() > 0) {
                        for (SwipeListLayout s : sets) {
                            s.setStatus(SwipeListLayout.Status.Close, true);
                            sets.remove(s);
                        }
                    }
                    sets.add(viewHolder.sll);
                } else {
                    // A closed row leaves the set, so a later open does not try to close it again.
                    if (sets.contains(viewHolder.sll)){
                        sets.remove(viewHolder.sll);
                    }
                }
            }

            @Override
            public void onStartCloseAnimation() {

            }

            @Override
            public void onStartOpenAnimation() {

            }
        });
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound. notifyDataSetChanged
                // rebinds the rows, so each captured position matches the shorter list again. For
                // example, deleting row 1 of three leaves two entries, and both are saved.
                data.remove(position);
                // Saves the serialized remaining list, which replaces the value stored earlier
                // under the same key.
                LocalStorage.getInstance(context).putString("bleMac",ObjectTools.saveObject(data));
                notifyDataSetChanged();
            }
        });
        viewHolder.rll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rll and t report the same string, so tapping either area has the same effect.
                listener.onClick(data.get(position));
            }
        });
        viewHolder.t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(data.get(position));
            }
        });
        return view;
    }

    private class ViewHolder {
        View line,rll;
        SwipeListLayout sll;
        TextView txt, t, del;
    }

}
