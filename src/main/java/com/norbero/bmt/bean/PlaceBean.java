/*
 * Holds one shipping address from a reply. The outer class adds it to the inherited message, and
 * DataBean carries the consignee, contact, postal and meter fields as strings. getMobileHint
 * derives a masked mobile on each call and leaves the stored number intact.
 */
package com.norbero.bmt.bean;

import com.norbero.bmt.tools.StringUtil;

import java.io.Serializable;

/**
 * One shipping address (shop/address/update). DataBean is stored under "ReceiptPlace" and passed
 * in Intents, so it is Serializable; isDefault is "1" for the default address, else "0".
 */
public class PlaceBean extends BaseBean {

    /**
     * Stays null until setData; callers read the address through getData.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All its fields are Strings, so serializing it needs no custom handling.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String consignee;
        private String mobile;
        private String zipCode;
        private String address;
        /**
         * A string, not a boolean: testing with "1".equals(isDefault) makes a null value read as
         * not default.
         */
        private String isDefault;
        /**
         * meterAddId and meterUserNo are plain strings with no logic in this class.
         */
        private String meterAddId;
        private String meterUserNo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * The mobile with its first 3 and last 4 digits shown, e.g. 138****5678.
         */
        public String getMobileHint() {
            // Computed from mobile on each call, so a later setMobile changes the hint too.
            return StringUtil.ciphertext(mobile, 3, 4);
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getMeterAddId() {
            return meterAddId;
        }

        public void setMeterAddId(String meterAddId) {
            this.meterAddId = meterAddId;
        }

        public String getMeterUserNo() {
            return meterUserNo;
        }

        public void setMeterUserNo(String meterUserNo) {
            this.meterUserNo = meterUserNo;
        }
    }
}
