/*
 * Holds a list of PlaceBean.DataBean records, so place list and single place share one type.
 */
package com.norbero.bmt.bean;

import java.util.List;

/**
 * 场地数据
 */

public class PlaceListBean extends BaseBean {


    private List<PlaceBean.DataBean> data;

    public List<PlaceBean.DataBean> getData() {
        return data;
    }

    public void setData(List<PlaceBean.DataBean> data) {
        this.data = data;
    }
}
