/*
 * Plain data holder: the inherited message plus a list of rows, each with one QQ number kept as a
 * string; getters and setters only, with no checks.
 */
package com.norbero.bmt.bean;

import java.util.List;

/**
 * The customer-service QQ numbers (user/custom/qq), one per row.
 */
public class QQListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String qq;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }
    }
}
