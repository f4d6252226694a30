package com.norbero.bmt.bean;

/**
 * Gas summary of the current meter (gas tab): the last purchase, the year's ordered total and the
 * remote balance (a text, "暂无数据" when unknown).
 */
public class GasBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private double lastTimeGasSum;
        private double orderGasSum;
        private String remoteBalance;

        public double getLastTimeGasSum() {
            return lastTimeGasSum;
        }

        public void setLastTimeGasSum(double lastTimeGasSum) {
            this.lastTimeGasSum = lastTimeGasSum;
        }

        public double getOrderGasSum() {
            return orderGasSum;
        }

        public void setOrderGasSum(double orderGasSum) {
            this.orderGasSum = orderGasSum;
        }

        public String getRemoteBalance() {
            return remoteBalance;
        }

        public void setRemoteBalance(String remoteBalance) {
            this.remoteBalance = remoteBalance;
        }
    }
}
