package com.norbero.bmt.bean;

/**
 * The customer-service QQ number of one service type (user/custom/fetch/qq: "10" shop, "20" gas).
 */
public class QqByTypeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
