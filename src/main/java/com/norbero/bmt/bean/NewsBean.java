package com.norbero.bmt.bean;

import java.util.List;

/**
 * One page of CMS contents of a NewsEm code (cms/content/list): id (for the detail page), title and
 * createDate.
 */
public class NewsBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A content row: the fields of a notice row. */
    public static class DataBean extends MsgListBean.DataBean {
    }
}
