package com.norbero.bmt.bean;

import java.util.List;

/**
 * One page of gas bills (order/list): each row is a recharge order of the meter, in the same shape
 * as the card order rows of GasListBean.
 */
public class BillListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A bill row: the fields of a card order row. */
    public static class DataBean extends GasListBean.DataBean.ListBean {
    }
}
