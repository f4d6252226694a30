/*
 * Wraps a server response whose data is a list of meter records, each a serializable DataBean of
 * plain fields. Three "Hint" getters run a string field through StringUtil.ciphertext1 with two
 * int arguments taken from the field's length. If that call or the length lookup throws, they
 * print the stack trace and return the raw field instead. isDefaultStatus turns the string
 * defaultStatus into a boolean by exact match on "10".
 */
package com.norbero.bmt.bean;

import com.norbero.bmt.tools.StringUtil;

import java.io.Serializable;
import java.util.List;

public class MeterListBean extends BaseBean implements Serializable {


    /**
     * Stays null until setData is called; callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable, like the outer class, so a list of records can be serialized together with its
     * wrapper.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String userCode;
        private String clientId;
        private String clientMc;
        private String clientType;
        private String meterUserNo;
        private String meterAddId;
        /**
         * A separate field from meterAddId: the two differ only in letter case, have their own
         * accessors, and setting one leaves the other unchanged.
         */
        private String meterAddid;
        private String meterAdddes;//地址
        /**
         * These numeric fields read 0.0 when never set, so an unset value cannot be told apart
         * from a real zero.
         */
        private double icMoneySum;
        private double icLastNum;
        private double icFinalNum;
        private double icSum;
        private int icBuyCount;
        /**
         * An int, so it defaults to 0 when never set.
         */
        private int status;
        private String createTime;
        private double gasPrice;
        private String meterType;
        /**
         * 默认状态: 10表示默认
         */
        private String defaultStatus;
        /**
         * Independent of meterUserNo; only meterUserNo feeds getMeterUserNoHint.
         */
        private String meterUseno;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientMc() {
            return clientMc;
        }

        /**
         * Calls ciphertext1 with the fixed arguments 0 and 1, whatever the length of clientMc. Any
         * exception is caught and the unchanged clientMc is returned.
         */
        public String getClientMcHint() {
            try {
                return StringUtil.ciphertext1(clientMc,0,1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return clientMc;
        }

        public void setClientMc(String clientMc) {
            this.clientMc = clientMc;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getMeterUserNo() {
            return meterUserNo;
        }
        public String getMeterUserNoHint() {
            try {
                // Integer division: an 11-character number gives 3, so ciphertext1 is called with
                // (3, 3). A null meterUserNo throws here, and the catch then returns null.
                int length  = meterUserNo.length() / 3;
                return StringUtil.ciphertext1(meterUserNo,length,length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return meterUserNo;
        }
        public void setMeterUserNo(String meterUserNo) {
            this.meterUserNo = meterUserNo;
        }

        public String getMeterAddId() {
            return meterAddId;
        }

        public void setMeterAddId(String meterAddId) {
            this.meterAddId = meterAddId;
        }

        public String getMeterAddid() {
            return meterAddid;
        }

        public void setMeterAddid(String meterAddid) {
            this.meterAddid = meterAddid;
        }

        public String getMeterAdddes() {
            return meterAdddes;
        }

        public String getMeterAdddesHint() {
            try {
                // For a 10-character address, length is 3 and length2 is 5, giving
                // ciphertext1(meterAdddes, 5, 3); the half-length goes first. A null address
                // throws here and null is returned.
                int length = meterAdddes.length() / 3;
                int length2 = meterAdddes.length() / 2;
                return StringUtil.ciphertext1(meterAdddes,length2,length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return meterAdddes;
        }
        public void setMeterAdddes(String meterAdddes) {
            this.meterAdddes = meterAdddes;
        }

        public double getIcMoneySum() {
            return icMoneySum;
        }

        public void setIcMoneySum(double icMoneySum) {
            this.icMoneySum = icMoneySum;
        }

        public double getIcLastNum() {
            return icLastNum;
        }

        public void setIcLastNum(double icLastNum) {
            this.icLastNum = icLastNum;
        }

        public double getIcFinalNum() {
            return icFinalNum;
        }

        public void setIcFinalNum(double icFinalNum) {
            this.icFinalNum = icFinalNum;
        }

        public double getIcSum() {
            return icSum;
        }

        public void setIcSum(double icSum) {
            this.icSum = icSum;
        }

        public int getIcBuyCount() {
            return icBuyCount;
        }

        public void setIcBuyCount(int icBuyCount) {
            this.icBuyCount = icBuyCount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getGasPrice() {
            return gasPrice;
        }

        public void setGasPrice(double gasPrice) {
            this.gasPrice = gasPrice;
        }

        public String getMeterType() {
            return meterType;
        }

        public void setMeterType(String meterType) {
            this.meterType = meterType;
        }

        public String getDefaultStatus() {
            return defaultStatus;
        }

        public void setDefaultStatus(String defaultStatus) {
            this.defaultStatus = defaultStatus;
        }

        public boolean isDefaultStatus() {
            // Literal-first equals, so a null defaultStatus yields false rather than throwing.
            // Only the exact string "10" counts; "010" or " 10" do not.
            return "10".equals(defaultStatus);
        }

        public String getMeterUseno() {
            return meterUseno;
        }

        public void setMeterUseno(String meterUseno) {
            this.meterUseno = meterUseno;
        }
    }
}
