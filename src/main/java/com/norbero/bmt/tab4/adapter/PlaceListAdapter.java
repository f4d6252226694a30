/*
 * Binds each delivery address in the supplied list to a swipeable row with consignee, mobile hint
 * and address text, a radio button and a marker label. While the location field is -1, the checked
 * row is the one whose id matches the address stored under the ReceiptPlace key. A caller-owned
 * set of SwipeListLayout instances is shared by all rows, so opening one row's swipe menu closes
 * whichever others are open. Tapping a row opens AddPlaceAct with that address. The row's delete
 * label asks for confirmation, calls Tab4HttpManager.placeDel and, on success, drops the address
 * from the list and clears the stored selection if it matched.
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
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tab4.AddPlaceAct;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;
import com.norbero.bmt.widget.view.SwipeListLayout;

import java.util.List;
import java.util.Set;

public class PlaceListAdapter extends BaseAdapter {
    private Context context;
    private List<PlaceBean.DataBean> data;
    /**
     * Owned by the caller and shared by every row; holds the swipe layouts that are currently
     * open, and the status listener in getView keeps only the most recently opened one in it.
     */
    private Set<SwipeListLayout> sets;
    /**
     * While -1, getView takes the checked row from the stored ReceiptPlace entry; any other value
     * checks only the row at that index.
     */
    private int location = -1;
    private OnEnterListener listener;


    public PlaceListAdapter(Context context, List<PlaceBean.DataBean> data, Set<SwipeListLayout> sets) {
        this.context = context;
        this.data = data;
        this.sets = sets;

    }

    public void setListener(OnEnterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The adapter reads the caller's list directly, so changes the caller makes to it appear
        // only after notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the handlers below read row data straight from the list
        // passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; a recycled view carries its
        // ViewHolder in its tag, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_place_list, parent, false);
            holder = new ViewHolder();
            holder.sll = (SwipeListLayout) convertView.findViewById(R.id.sll);
            holder.rll = (RelativeLayout) convertView.findViewById(R.id.rll);
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
            holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
            holder.del = (TextView) convertView.findViewById(R.id.del);
            holder.rdb = (RadioButton) convertView.findViewById(R.id.rdb);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every shown field is set on each bind because a recycled row still holds the previous
        // address's text.
        holder.txt1.setText(data.get(position).getConsignee());
        holder.txt2.setText(data.get(position).getMobileHint());
        holder.txt3.setText(data.get(position).getAddress());

        // The label and the radio button are set in every branch so that a recycled row loses a
        // stale check. The stored entry is read and deserialized again for each row bound.
        // Example: with location -1 and a stored address whose id equals row 3's id, only row 3
        // shows the label and a checked radio button.
        if (location == -1) {
            PlaceBean.DataBean dataBean = (PlaceBean.DataBean) ObjectTools.getObject(LocalStorage.getInstance(context).getString("ReceiptPlace", ""));
            if (dataBean != null && dataBean.getId().equals(data.get(position).getId())) {
                holder.txt.setVisibility(View.VISIBLE);
                holder.rdb.setChecked(true);
            } else {
                holder.txt.setVisibility(View.GONE);
                holder.rdb.setChecked(false);
            }
        } else if (location == position) {
            holder.txt.setVisibility(View.VISIBLE);
            holder.rdb.setChecked(true);
        } else {
            holder.txt.setVisibility(View.GONE);
            holder.rdb.setChecked(false);
        }


        holder.sll.setOnSwipeStatusListener(new SwipeListLayout.OnSwipeStatusListener() {
            @Override
            public void onStatusChanged(SwipeListLayout.Status status) {
                // On opening, every other layout in the shared set is closed with animation and
                // removed before this one is added; on any other status, this row's layout is
                // removed if present.
                if (status == SwipeListLayout.Status.Open) {
                    //若有其他的item的状态为Open，则Close，然后移除
                    if (sets.size() > 0) {
                        for (SwipeListLayout sl : sets) {
                            sl.setStatus(SwipeListLayout.Status.Close, true);
                            sets.remove(sl);
                        }
                    }
                    sets.add(holder.sll);
                } else {
                    if (sets.contains(holder.sll)) {
                        sets.remove(holder.sll);
                    }
                }
            }

            @Override
            public void onStartOpenAnimation() {

            }

            @Override
            public void onStartCloseAnimation() {

            }
        });

        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final value captured at bind time, so the dialog acts on
                // whatever entry sits at that index when the user confirms.
                del(position);

            }
        });

        holder.rll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddPlaceAct with this row's address under the obj extra.
                context.startActivity(new Intent(context, AddPlaceAct.class)
                        .putExtra("obj", data.get(position)));

            }
        });

        return convertView;
    }


    private void del(final int positon) {
        // The delete request is bound to the negative button, labelled by R.string.enter; the
        // positive button with the 取消 label has an empty handler.
        new CustomDialog.Builder(context)
                .setTitle("删除收货地址")
                .setMessage("确定删除该收货地址？")
                .setNegativeButton(context.getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // context is cast to BaseActivity here and in every callback, so this
                        // adapter must be built with a BaseActivity. Error and timeout results go
                        // to that activity's own handlers.
                        Tab4HttpManager.placeDel((BaseActivity) context, data.get(positon).getId(), BaseBean.class, new CommonRefreshViewCallback() {
                            @Override
                            public void refreshView(Object o) {
                                final BaseBean t = (BaseBean) o;
                                ((BaseActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.getShortToastByString(context, t.getMessage());
                                        // This id comparison must run before data.remove, because
                                        // afterwards positon points at the next entry. When the
                                        // deleted address is the one in MainApplication.placeBean,
                                        // that field is cleared and the cleared value is saved
                                        // under ReceiptPlace, so later binds no longer check it.
                                        if (MainApplication.placeBean != null && MainApplication.placeBean.getId().equals(data.get(positon).getId())) {
                                            MainApplication.placeBean = null;
                                            LocalStorage.getInstance(context).putString("ReceiptPlace", ObjectTools.saveObject(MainApplication.placeBean));
                                        }

                                        data.remove(positon);
                                        notifyDataSetChanged();
                                    }
                                });


                            }

                            @Override
                            public void errorData(String arg0) {
                                ((BaseActivity) context).errorData(arg0);

                            }

                            @Override
                            public void getDataTimeOut() {
                                ((BaseActivity) context).getDataTimeOut();
                            }
                        });
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    /**
     * Holds a row's child views once they are looked up, so a recycled row is rebound without
     * searching again.
     */
    private class ViewHolder {
        public SwipeListLayout sll;
        public RelativeLayout rll;
        public TextView txt, txt1, txt2, txt3, del;
        public RadioButton rdb;
        public ImageView img;
    }

}
