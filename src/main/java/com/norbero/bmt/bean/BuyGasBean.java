/*
 * Response holder built on BaseBean: data is a list of DataBean records, each with one int count
 * and otherwise string fields kept exactly as received.
 */
package com.norbero.bmt.bean;

import java.util.List;

public class BuyGasBean extends BaseBean {

    private java.util.List<DataBean> data;

    public java.util.List<DataBean> getData() {
        return data;
    }

    /**
     * Stays null unless setData is called or a parser fills it, so callers must check before
     * iterating.
     */
    public void setData(java.util.List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String add_id;
        private String add_des;
        private String client_type;
        private String client_id;
        private String client_mc;
        /**
         * real_num is the only numeric field; a record that never sets it reads 0, not null.
         */
        private int real_num;
        private String sf_item;
        private String sf_item_name;
        private String sfmx_id;
        private String pay_type;
        /**
         * real_gasfee and real_jfdate are kept as text, so any sum, comparison or date handling
         * means the caller parses them first.
         */
        private String real_gasfee;
        private String real_jfdate;

        /**
         * Accessors pass values straight through; sf_item and sf_item_name are independent fields,
         * and neither getter fills one from the other.
         */
        public String getSfmx_id() {
            return sfmx_id;
        }

        public void setSfmx_id(String sfmx_id) {
            this.sfmx_id = sfmx_id;
        }

        public String getAdd_id() {
            return add_id;
        }

        public void setAdd_id(String add_id) {
            this.add_id = add_id;
        }

        public String getAdd_des() {
            return add_des;
        }

        public void setAdd_des(String add_des) {
            this.add_des = add_des;
        }

        public String getClient_type() {
            return client_type;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getClient_mc() {
            return client_mc;
        }

        public void setClient_mc(String client_mc) {
            this.client_mc = client_mc;
        }

        public int getReal_num() {
            return real_num;
        }

        public void setReal_num(int real_num) {
            this.real_num = real_num;
        }

        public String getSf_item() {
            return sf_item;
        }

        public void setSf_item(String sf_item) {
            this.sf_item = sf_item;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getReal_gasfee() {
            return real_gasfee;
        }

        public void setReal_gasfee(String real_gasfee) {
            this.real_gasfee = real_gasfee;
        }

        public String getReal_jfdate() {
            return real_jfdate;
        }

        public void setReal_jfdate(String real_jfdate) {
            this.real_jfdate = real_jfdate;
        }

        public String getSf_item_name() {
            return sf_item_name;
        }

        public void setSf_item_name(String sf_item_name) {
            this.sf_item_name = sf_item_name;
        }
    }
}
