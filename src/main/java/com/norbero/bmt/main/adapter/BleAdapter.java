/*
 * Feeds a ListView with Bluetooth devices: getCount and getItem read straight from the list passed
 * in, and getView binds name and address into a recycled row. The ViewHolder kept in each row's
 * tag saves the findViewById lookups when the ListView hands back a row that scrolled away. The
 * adapter never changes the list itself; the caller adds devices and then calls
 * notifyDataSetChanged.
 */
package com.norbero.bmt.main.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.tools.StringUtil;

import java.util.List;

/**
 * 扫描到的蓝牙卡列表，每行显示设备名和MAC地址。Holds the caller's list by reference, so devices
 * added to it show after notifyDataSetChanged.
 */
public class BleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller; getCount calls size() on it without a null check, so it must be
     * non-null before the adapter is set.
     */
    private List<BluetoothDevice> list;

    public BleAdapter(Context context, List<BluetoothDevice> list){
        this.context = context;
        this.list = list;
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
        // The id is just the position, so an id follows the row slot, not the device, when the
        // list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is none to recycle; attachToRoot false lets the
        // ListView add the row itself.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ble, parent, false);
            holder = new ViewHolder();
            holder.mTv_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.mTv_mac  = (TextView) convertView.findViewById(R.id.txt_mac);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice device = list.get(position);
        // A device without a name shows a placeholder instead of an empty row.
        String name = device.getName();
        holder.mTv_name.setText(StringUtil.isNotNull(name) ? name : "未知设备");
        holder.mTv_mac.setText(device.getAddress());
        return convertView;
    }

    private class ViewHolder {
        TextView mTv_name,mTv_mac;
    }
}
