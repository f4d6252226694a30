/*
 * Wraps a response whose data is a single order record rather than a list. Its DataBean repeats
 * every field of ModifyOrderBean.DataBean and adds srv_url. It is its own nested type, so a record
 * from the list response has to be copied field by field to become this one. There is no logic
 * beyond getters and setters.
 */
package com.norbero.bmt.bean;

public class ModifyOrderDetailBean extends BaseBean {


    /**
     * A single record, not a list. It is null until setData is called, so callers should check it
     * before reading fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Has the same field set as ModifyOrderBean.DataBean plus srv_url. A field added to one class
     * is not added to the other.
     */
    public static class DataBean {

        private String worderId;
        private String worderDes;
        private String worderState;
        private String createTime;
        private String acceptTime;
        private String acantNm;
        private String clientMc;
        private String clientType;
        private String addId;
        private String addDes;
        /**
         * Doubles default to 0.0, so a missing fee reads as zero.
         */
        private double materialFee;
        private double otherFee;
        private double workFee;
        private String status;
        /**
         * The only snake_case field here. Its accessors are getSrv_url and setSrv_url, so
         * bean-property tools see it under the name srv_url, unlike the camelCase names around it.
         */
        private String srv_url;

        public String getSrv_url() {
            return srv_url;
        }

        public void setSrv_url(String srv_url) {
            this.srv_url = srv_url;
        }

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
