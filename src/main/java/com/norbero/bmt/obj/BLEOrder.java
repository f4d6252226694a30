/*
 * Keeps order codes as one comma-separated string under the orderCode key of LocalStorage,
 * appending on write and emptying on clean.
 */
package com.norbero.bmt.obj;

import android.content.Context;

import com.boan.LocalStorage;
import com.norbero.bmt.tools.StringUtil;

public class BLEOrder {
    private Context context;

    public BLEOrder(Context context){
        this.context=context;
    }

    /**
     * 写入订单号
     * @param order
     */
    public void writeCode(String order){
        String orders = LocalStorage.getInstance(context).getString("orderCode","");
        // The first code is stored alone and later ones after a comma, e.g. A then A,B; duplicates
        // are not checked.
        orders = orders + (StringUtil.isNull(orders)?order:","+order);
        LocalStorage.getInstance(context).putString("orderCode",orders);
    }

    /**
     * 读取订单号
     * @return
     */
    public String order(){
        // Returns an empty string when nothing is stored or after clean.
        return LocalStorage.getInstance(context).getString("orderCode","");
    }

    /**
     * 清除订单号
     */
    public void clean(){
        LocalStorage.getInstance(context).putString("orderCode","");
    }
}
