/*
 * Reuses OrderInfo.DataBean as its element type, adding only a data list to BaseBean.
 */
package com.norbero.bmt.bean;

import java.util.List;

public class OrderListInfo extends BaseBean {

    private List<OrderInfo.DataBean> data;

    public List<OrderInfo.DataBean> getData() {
        return data;
    }

    public void setData(List<OrderInfo.DataBean> data) {
        this.data = data;
    }
}
