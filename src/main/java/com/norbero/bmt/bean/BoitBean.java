/*
 * Response holder built on BaseBean: data is a list of DataBean records, each a flat set of string
 * fields with snake_case names.
 */
package com.norbero.bmt.bean;

import java.util.List;

public class BoitBean extends BaseBean {

    /**
     * Stays null unless setData is called or a parser fills it, so code that iterates it must
     * check for null first.
     */
    private java.util.List<DataBean> data;

    public java.util.List<DataBean> getData() {
        return data;
    }

    public void setData(java.util.List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Every field is a String, including the time and state values, so nothing is parsed or
         * converted here and any unset field reads as null.
         */
        private String client_mc;
        private String turnon_ren;
        private String client_id;
        private String noturn_reason;
        private String turnon_state;
        private String add_des;
        private String turnon_time;
        private String srv_url;
        private String turnon_addid;
        private String depart_id;
        /**
         * turnon_state and turnon_state_name are stored separately; neither getter derives one
         * value from the other.
         */
        private String turnon_state_name;
        private String onrecode_id;

        /**
         * Every accessor in this class passes the value straight through, with no validation,
         * trimming or default.
         */
        public String getOnrecode_id() {
            return onrecode_id;
        }

        public void setOnrecode_id(String onrecode_id) {
            this.onrecode_id = onrecode_id;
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

        public String getTurnon_addid() {
            return turnon_addid;
        }

        public void setTurnon_addid(String turnon_addid) {
            this.turnon_addid = turnon_addid;
        }

        public String getAdd_des() {
            return add_des;
        }

        public void setAdd_des(String add_des) {
            this.add_des = add_des;
        }

        public String getDepart_id() {
            return depart_id;
        }

        public void setDepart_id(String depart_id) {
            this.depart_id = depart_id;
        }

        public String getTurnon_ren() {
            return turnon_ren;
        }

        public void setTurnon_ren(String turnon_ren) {
            this.turnon_ren = turnon_ren;
        }

        public String getTurnon_time() {
            return turnon_time;
        }

        public void setTurnon_time(String turnon_time) {
            this.turnon_time = turnon_time;
        }

        public String getTurnon_state() {
            return turnon_state;
        }

        public void setTurnon_state(String turnon_state) {
            this.turnon_state = turnon_state;
        }

        public String getNoturn_reason() {
            return noturn_reason;
        }

        public void setNoturn_reason(String noturn_reason) {
            this.noturn_reason = noturn_reason;
        }

        public String getSrv_url() {
            return srv_url;
        }

        public void setSrv_url(String srv_url) {
            this.srv_url = srv_url;
        }

        public String getTurnon_state_name() {
            return turnon_state_name;
        }

        public void setTurnon_state_name(String turnon_state_name) {
            this.turnon_state_name = turnon_state_name;
        }
    }
}
