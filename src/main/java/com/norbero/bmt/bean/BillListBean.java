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

    public static class DataBean {
        private String id;
        private String orderCode;
        private String orderTime;
        private double gasPrice;
        private double orderGas;
        private double orderCash;
        private String userCode;
        private String userNick;
        private String meterUserNo;
        private String status;
        private String clientMc;
        private String statusName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public double getGasPrice() {
            return gasPrice;
        }

        public void setGasPrice(double gasPrice) {
            this.gasPrice = gasPrice;
        }

        public double getOrderGas() {
            return orderGas;
        }

        public void setOrderGas(double orderGas) {
            this.orderGas = orderGas;
        }

        public double getOrderCash() {
            return orderCash;
        }

        public void setOrderCash(double orderCash) {
            this.orderCash = orderCash;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getMeterUserNo() {
            return meterUserNo;
        }

        public void setMeterUserNo(String meterUserNo) {
            this.meterUserNo = meterUserNo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getClientMc() {
            return clientMc;
        }

        public void setClientMc(String clientMc) {
            this.clientMc = clientMc;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
