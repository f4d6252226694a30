/*
 * Wraps a response holding a list of records for orders that have a worder id. It adds only the
 * data list on top of BaseBean. The nested DataBean is plain fields with getters and setters and
 * no logic. Its status and worderState are two separate strings.
 */
package com.norbero.bmt.bean;

import java.util.List;

public class ModifyOrderBean extends BaseBean {


    /**
     * Null until setData runs; nothing here creates an empty list by default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A separate class from ModifyOrderDetailBean.DataBean even though their shared fields have
     * the same names. One type's instances cannot be passed where the other is expected.
     */
    public static class DataBean {

        private String worderId;
        private String worderDes;
        /**
         * Kept apart from status at the end of the class. Neither field is derived from or checked
         * against the other.
         */
        private String worderState;
        private String createTime;
        private String acceptTime;
        private String acantNm;
        private String clientMc;
        private String clientType;
        private String addId;
        private String addDes;
        /**
         * The three fee fields are doubles that read 0.0 when absent. Any total must be added up
         * by the caller, since no getter sums them.
         */
        private double materialFee;
        private double otherFee;
        private double workFee;
        /**
         * A String, unlike MeterListBean's int status, so any comparison must be made on text.
         */
        private String status;

        public String getWorderId() {
            return worderId;
        }

        public void setWorderId(String worderId) {
            this.worderId = worderId;
        }

        public String getWorderDes() {
            return worderDes;
        }

        public void setWorderDes(String worderDes) {
            this.worderDes = worderDes;
        }

        public String getWorderState() {
            return worderState;
        }

        public void setWorderState(String worderState) {
            this.worderState = worderState;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getAcantNm() {
            return acantNm;
        }

        public void setAcantNm(String acantNm) {
            this.acantNm = acantNm;
        }

        public String getClientMc() {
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

        public String getAddId() {
            return addId;
        }

        public void setAddId(String addId) {
            this.addId = addId;
        }

        public String getAddDes() {
            return addDes;
        }

        public void setAddDes(String addDes) {
            this.addDes = addDes;
        }

        public double getMaterialFee() {
            return materialFee;
        }

        public void setMaterialFee(double materialFee) {
            this.materialFee = materialFee;
        }

        public double getOtherFee() {
            return otherFee;
        }

        public void setOtherFee(double otherFee) {
            this.otherFee = otherFee;
        }

        public double getWorkFee() {
            return workFee;
        }

        public void setWorkFee(double workFee) {
            this.workFee = workFee;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
