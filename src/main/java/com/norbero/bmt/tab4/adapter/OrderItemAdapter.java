/*
 * Lists the goods of one order. Each row shows its own item's image, name and price, but the
 * buttons shown come from the status of the whole order. The order's consignee, mobile and address
 * are copied once into a PlaceBean and sent along when paying. A class set through setClass
 * redirects a row tap. The value from setVB is applied as the visibility of one section of every
 * row. Confirming receipt calls back into whichever of the two order screens is hosting the list.
 */
package com.norbero.bmt.tab4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norbero.bmt.R;
import com.norbero.bmt.bean.OrderInfo;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.tab4.OrderInfoAct;
import com.norbero.bmt.tab4.OrderListAct;
import com.norbero.bmt.tab5.EvaluateAct;
import com.norbero.bmt.tab5.PayOrderAct;
import com.norbero.bmt.tab5.WareInfoAct;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.widget.dialog.CustomDialog;

public class OrderItemAdapter extends BaseAdapter{
    private Context context;
    private OrderInfo.DataBean data;
    /**
     * When set, a row tap opens this class with the item code instead of the order detail screen.
     */
    private Class cla;
    /**
     * isVB goes straight to setVisibility, so it must be a View visibility constant; the default 0
     * equals View.VISIBLE.
     */
    private int location=0,isVB=0;
    /**
     * Built once from the order, so every row's pay button sends the same address.
     */
    private PlaceBean.DataBean place;

    public OrderItemAdapter(Context context, OrderInfo.DataBean data){
        this.context = context;
        this.data = data;
        place=new PlaceBean.DataBean();
        place.setConsignee(data.getConsignee());
        place.setMobile(data.getMobile());
        place.setAddress(data.getAddress());
    }

    public void setVB(int isVB){
        this.isVB = isVB;
    }

    public void setClass(Class cla){
        this.cla = cla;
    }

    @Override
    public int getCount() {
        // One row for each item in the order; data.getList() must not be null.
        return data.getList().size();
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
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_order,viewGroup,false);
            viewHolder=new ViewHolder();
            viewHolder.img=(ImageView)convertView.findViewById(R.id.img);
            viewHolder.txt=(TextView)convertView.findViewById(R.id.txt);
            viewHolder.txt1=(TextView)convertView.findViewById(R.id.txt1);
            viewHolder.txt2=(TextView)convertView.findViewById(R.id.txt2);
            viewHolder.txt3=(TextView)convertView.findViewById(R.id.txt3);
            viewHolder.txt4=(TextView)convertView.findViewById(R.id.txt4);
            viewHolder.txt5=(TextView)convertView.findViewById(R.id.txt5);
            viewHolder.txt6=(TextView)convertView.findViewById(R.id.txt6);
            viewHolder.txt7=(TextView)convertView.findViewById(R.id.txt7);
            viewHolder.layout=(LinearLayout)convertView.findViewById(R.id.layout);
            ViewGroup.LayoutParams params=viewHolder.img.getLayoutParams();
            // The image is a square, a quarter of the screen width minus 10 px. For example, a
            // width of 1080 gives 260×260. It is set only when a row is inflated, since recycled
            // rows keep the size.
            params.width= CommonUtils.getWidth(context)/4-10;
            params.height=CommonUtils.getWidth(context)/4-10;
            viewHolder.img.setLayoutParams(params);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.layout.setVisibility(isVB);
        // The image URL is the item's service URL joined directly with its image path.
        Picasso.with(context).load(data.getList().get(position).getServiceUrl()+data.getList().get(position).getShowImg()).config(Bitmap.Config.ARGB_8888).into(viewHolder.img);
        viewHolder.txt.setText(data.getList().get(position).getName());
        // getStatusTxt receives the TextView as well as the context.
        viewHolder.txt1.setText(data.getStatusTxt(context,viewHolder.txt1));
        // Status "10" shows the amount-due label and the pay button (txt4). Any other status shows
        // the amount-paid label and hides the pay button. txt3 is hidden in both cases.
        if (data.getStatus().equals("10")){
            viewHolder.txt2.setText("需付款¥"+data.getList().get(position).getShopPriceStr());
            viewHolder.txt3.setVisibility(View.GONE);
            viewHolder.txt4.setVisibility(View.VISIBLE);
        }else {
            viewHolder.txt2.setText("实付款¥"+data.getList().get(position).getShopPriceStr());
            viewHolder.txt3.setVisibility(View.GONE);
            viewHolder.txt4.setVisibility(View.GONE);
        }
        // For example, status "30" shows txt5 and txt7 and hides txt4 and txt6. Status "10" shows
        // only txt4 of these buttons.
        if (data.getStatus().equals("10")){
            viewHolder.txt5.setVisibility(View.GONE);
        }else {
            viewHolder.txt5.setVisibility(View.VISIBLE);
        }
        if (data.getStatus().equals("40")||data.getStatus().equals("35")){
            viewHolder.txt6.setVisibility(View.VISIBLE);
        }else {
            viewHolder.txt6.setVisibility(View.GONE);
        }
        if (data.getStatus().equals("30")){
            viewHolder.txt7.setVisibility(View.VISIBLE);
        }else {
            viewHolder.txt7.setVisibility(View.GONE);
        }
        viewHolder.txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WareGoodBean.DataBean ware=new WareGoodBean.DataBean();
                // The joined URL goes into the bean, so the payment screen gets a complete image
                // address and the order's service URL is not needed there.
                ware.setShowImg(data.getList().get(position).getServiceUrl()+data.getList().get(position).getShowImg());
                ware.setName(data.getList().get(position).getName());
                ware.setShopPrice(data.getList().get(position).getShopPrice());
                ware.setBuyCount(data.getList().get(position).getBuyCount());
                // The payment screen receives the single item, the whole order and the copied
                // address.
                context.startActivity(new Intent(context, PayOrderAct.class)
                        .putExtra("obj",ware).putExtra("obj1",data)
                        .putExtra("place",place));
            }
        });
        viewHolder.txt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the goods screen with the item's code.
                context.startActivity(new Intent(context, WareInfoAct.class).putExtra("obj",data.getList().get(position).getCode()));
            }
        });
        // Started for a result with request code 2, so context must be an Activity, and its
        // onActivityResult sees code 2 when the evaluation screen returns.
        viewHolder.txt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)context).startActivityForResult(new Intent(context, EvaluateAct.class).putExtra("obj",data.getList().get(position).getId()),2);
            }
        });
        // Receipt is confirmed for the whole order by order code, by the list or the detail screen.
        viewHolder.txt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialog.Builder(context)
                        .setTitle("确认收货")
                        .setMessage("确认此订单收货？")
                        .setNegativeButton(context.getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any host other than these two screens fails the cast in the else
                                // branch.
                                if (context instanceof OrderListAct) {
                                    ((OrderListAct)context).receipt(data.getOrderCode());
                                } else {
                                    ((OrderInfoAct)context).receipt(data.getOrderCode());
                                }
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .create().show();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no class set, every row of the order opens the same detail screen by order
                // code. With a class set, each row passes its own item code.
                if (cla!=null){
                    context.startActivity(new Intent(context,cla).putExtra("obj",data.getList().get(position).getCode()));
                }else {
                    context.startActivity(new Intent(context, OrderInfoAct.class).putExtra("obj",data.getOrderCode()));
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the looked-up child views of one row so rebinding only sets values.
     */
    private class ViewHolder{
        ImageView img;
        TextView txt,txt1,txt2,txt3,txt4,txt5,txt6,txt7;
        LinearLayout layout;
    }
}
