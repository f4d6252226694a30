/*
 * A single WareGoodBean.DataBean as data, so the item detail reuses the list element type.
 */
package com.norbero.bmt.bean;

public class WareGoodInfoBean extends BaseBean {

    private WareGoodBean.DataBean data;

    public WareGoodBean.DataBean getData() {
        return data;
    }

    public void setData(WareGoodBean.DataBean data) {
        this.data = data;
    }

}
