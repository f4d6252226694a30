/*
 * Holds a single MeterListBean.DataBean as data, reusing that list entry type on top of BaseBean.
 */
package com.norbero.bmt.bean;

public class MeterBean extends BaseBean {

    private MeterListBean.DataBean data;

    public MeterListBean.DataBean getData() {
        return data;
    }

    public void setData(MeterListBean.DataBean data) {
        this.data = data;
    }
}
