/*
 * Backs a list of meter accounts whose rows can be swiped open to show a delete button, carry a
 * radio mark for the selected account, and open a details screen from an icon. The caller owns the
 * data list and the set of open swipe rows, and this adapter changes both. Until a row is tapped,
 * the radio mark follows the meter saved under "gasAddress". After a tap, the tapped position
 * decides the mark and the listener receives that bean. Deleting goes through a confirmation
 * dialog and a server request; only the reply updates the list, the selection and the stored
 * meter.
 */
package com.norbero.bmt.tab4.adapter;

import android.content.Context;
import android.content.DialogInterface;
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
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tab4.MeterInfoAct;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.List;
import java.util.Set;

public class MeterListAdapter extends BaseAdapter{
    private Context context;
    private List<MeterListBean.DataBean> data;
    /**
     * Shared with the caller. It holds the swipe rows that are open, so opening one row can close
     * the others.
     */
    private Set<SwipeListLayout> sets;
    /**
     * Called on a row tap and when the tapped row is deleted, both without a null check, so
     * setListener must run before either can happen.
     */
    private OnEnterListener listener;
    /**
     * -1 means no row has been tapped yet, and the stored meter decides the radio mark. Any other
     * value is the position of the tapped row.
     */
    private int location=-1;


    public MeterListAdapter(Context context, List<MeterListBean.DataBean> data, Set<SwipeListLayout> sets){
        this.context = context;
        this.data = data;
        this.sets = sets;
    }

    public void setListener(OnEnterListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list is read directly and must not be null; an empty list shows no rows.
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
        // once for each inflated row.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_meter_list,viewGroup,false);
            viewHolder=new ViewHolder();
            viewHolder.sll= (SwipeListLayout)convertView.findViewById(R.id.sll);
            viewHolder.rll=(RelativeLayout)convertView.findViewById(R.id.rll);
            viewHolder.txt1=(TextView)convertView.findViewById(R.id.txt1);
            viewHolder.txt2=(TextView)convertView.findViewById(R.id.txt2);
            viewHolder.txt3=(TextView)convertView.findViewById(R.id.txt3);
            viewHolder.del=(TextView)convertView.findViewById(R.id.del);
            viewHolder.rdb=(RadioButton)convertView.findViewById(R.id.rdb);
            viewHolder.img=(ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.txt1.setText(data.get(position).getClientMcHint());
        viewHolder.txt2.setText(data.get(position).getMeterUserNoHint());
        viewHolder.txt3.setText(data.get(position).getMeterAdddesHint());
        if (location==-1){
            // The saved meter is read from storage and deserialized on every bind while nothing
            // has been tapped, so a change in storage shows up on the next redraw.
            MeterListBean.DataBean meterBean=(MeterListBean.DataBean)ObjectTools.getObject(LocalStorage.getInstance(context).getString("gasAddress",""));
            // The stored bean is matched by id, not by identity. For example, a stored id of "7"
            // checks only the row whose bean id is "7" and unchecks every other row, including
            // rows recycled from earlier positions.
            if (meterBean!=null&&meterBean.getId().equals(data.get(position).getId())){
                viewHolder.rdb.setChecked(true);
            }else {
                viewHolder.rdb.setChecked(false);
            }
        }else {
            if (location==position){
                viewHolder.rdb.setChecked(true);
            }else {
                viewHolder.rdb.setChecked(false);
            }
        }
        // Listeners are set again on every bind because a recycled row may now stand for a
        // different position and swipe layout.
        viewHolder.sll.setOnSwipeStatusListener(new SwipeListLayout.OnSwipeStatusListener() {
            @Override
            public void onStatusChanged(SwipeListLayout.Status status) {
                // Opening a row first closes the others with animation and drops them from the
                // shared set, then records this row, so the user sees only one open row at a time.
                if (status == SwipeListLayout.Status.Open) {
                    //保存当前展开的SwipeListLayout
                    if (sets.size() > 0) {
                        for (SwipeListLayout s : sets) {
                            //设置为关闭状态，并且不需要瞬间关闭，有一些动画效果
                            s.setStatus(SwipeListLayout.Status.Close, true);
                            sets.remove(s);
                        }
                    }
                    sets.add(viewHolder.sll);
                } else {
                    // A row that closes leaves the set, so a later open does not try to close it
                    // again.
                    if (sets.contains(viewHolder.sll)) {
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
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is passed under "obj"; putExtra accepts it only because it is
                // Serializable or Parcelable.
                context.startActivity(new Intent(context, MeterInfoAct.class).putExtra("obj",data.get(position)));
            }
        });
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time; del reads the bean at once, so the dialog
                // acts on the account that was tapped.
                del(position);
            }
        });
        viewHolder.rll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, tapping row 2 sets location to 2. The redraw then checks row 2 and
                // unchecks every other row, whatever is in storage.
                location=position;
                listener.onClick(data.get(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Asks for confirmation, then deletes the account on the server. List changes happen on the UI
     * thread after the response, to the row of this account wherever it sits by then.
     */
    private void del(final int positon){
        // The bean is fixed here, before the dialog shows. The reply later finds the row by this
        // object, not by the position.
        final MeterListBean.DataBean bean = data.get(positon);
        new CustomDialog.Builder(context)
                .setTitle("删除户号")
                .setMessage("确定删除该户号？")
                .setNegativeButton(context.getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // context is cast to BaseActivity, so the adapter must be created with
                        // such an activity.
                        Tab4HttpManager.meterDel((BaseActivity)context, bean, BaseBean.class, new CommonRefreshViewCallback() {
                            @Override
                            public void refreshView(final Object info) {
                                final BaseBean t=(BaseBean)info;
                                ((BaseActivity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.getShortToastByString(context, t.getMessage());
                                        // If the deleted account is the app-wide selected meter,
                                        // matched here by meter user number, the selection is
                                        // cleared and null is saved to "gasAddress".
                                        if (MainApplication.meterBean!=null&&MainApplication.meterBean.getMeterUserNo().equals(bean.getMeterUserNo())){
                                            MainApplication.meterBean=null;
                                            LocalStorage.getInstance(context).putString("gasAddress",ObjectTools.saveObject(MainApplication.meterBean));
                                        }
                                        // The row leaves the local list only after the server
                                        // replies, found by its account; the tapped row's
                                        // position follows the rows that move up. A tapped row
                                        // that goes is no choice any more: the listener gets
                                        // null and the check mark follows the stored meter.
                                        int index = data.indexOf(bean);
                                        if (index >= 0) {
                                            data.remove(index);
                                            // For example, deleting index 1 while location is 3
                                            // makes location 2, so the same account stays checked.
                                            if (location > index) {
                                                location--;
                                            } else if (location == index) {
                                                location = -1;
                                                listener.onClick(null);
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                            @Override
                            public void errorData(String msg) {((BaseActivity)context).errorData(msg);}
                            @Override
                            public void getDataTimeOut() {((BaseActivity)context).getDataTimeOut();}
                        });
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .create().show();
    }

    /**
     * Caches the looked-up child views of one row so rebinding only sets values.
     */
    private class ViewHolder{
        SwipeListLayout sll;
        TextView txt1,txt2,txt3,del;
        ImageView img;
        RadioButton rdb;
        RelativeLayout rll;
    }
}
