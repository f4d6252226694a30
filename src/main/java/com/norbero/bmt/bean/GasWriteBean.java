package com.norbero.bmt.bean;

/**
 * Reply of a card order write request: data.data is the hex block to write to the card, and
 * data.orderCode the order it belongs to.
 */
public class GasWriteBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String data;
        private String orderCode;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }
    }
}
