/*
 * Wraps a response whose data is a list of records. Each DataBean holds 25 String fields with
 * snake_case names that double as the bean-property names. Times, codes and statuses are all kept
 * as raw text with no parsing, defaults or checks. Id fields and their matching name fields are
 * stored separately, so a reader must not assume that one follows from the other.
 */
package com.norbero.bmt.bean;

import java.util.List;

public class SafeQueryBean extends BaseBean {


    /**
     * Null until setData is called; callers should handle both null and empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Fields are only set through the setters, and every unset field reads as null rather than an
     * empty string.
     */
    public static class DataBean {

        private String id;
        /**
         * A String, so any year arithmetic or comparison needs explicit parsing by the caller.
         */
        private String year_time;
        /**
         * plan_client_id, plan_id and client_id are three distinct strings; nothing here links or
         * checks them.
         */
        private String plan_client_id;
        private String plan_id;
        private String client_id;
        /**
         * client_no and client_nm are kept beside client_id without any consistency check between
         * them.
         */
        private String client_no;
        private String client_nm;
        private String add_code;
        /**
         * client_dz is stored separately from add_code; one is never derived from the other.
         */
        private String client_dz;
        /**
         * xq_code and xq_name form a code and name pair, each set on its own.
         */
        private String xq_code;
        private String xq_name;
        /**
         * gls_id and gls_name, like the other id and name pairs below, can disagree if only one is
         * updated.
         */
        private String gls_id;
        private String gls_name;
        /**
         * signature_code and client_approve_code are opaque strings; no format or length is
         * checked.
         */
        private String signature_code;
        private String client_approve_code;
        /**
         * A raw string, and seplan_status_name at the end of the class is a separate field. A
         * change to one does not update the other.
         */
        private String seplan_status;
        private String seplan_time;
        /**
         * seplan_renid and seplan_ren are another independent id and name pair.
         */
        private String seplan_renid;
        private String seplan_ren;
        /**
         * dept_id and dept_name are likewise stored and set separately.
         */
        private String dept_id;
        private String dept_name;
        /**
         * Stored apart from seplan_time, with no ordering between the two checked here.
         */
        private String fact_time;
        private String client_data_id;
        /**
         * Same name and accessor style as the srv_url fields in the order beans, so bean-property
         * tools expose it as srv_url.
         */
        private String srv_url;
        private String seplan_status_name;

        /**
         * Declared last among the fields but its accessors come first; member order does not
         * matter.
         */
        public String getSeplan_status_name() {
            return seplan_status_name;
        }

        public void setSeplan_status_name(String seplan_status_name) {
            this.seplan_status_name = seplan_status_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getYear_time() {
            return year_time;
        }

        public void setYear_time(String year_time) {
            this.year_time = year_time;
        }

        public String getPlan_client_id() {
            return plan_client_id;
        }

        public void setPlan_client_id(String plan_client_id) {
            this.plan_client_id = plan_client_id;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(String plan_id) {
            this.plan_id = plan_id;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getClient_no() {
            return client_no;
        }

        public void setClient_no(String client_no) {
            this.client_no = client_no;
        }

        public String getClient_nm() {
            return client_nm;
        }

        public void setClient_nm(String client_nm) {
            this.client_nm = client_nm;
        }

        public String getAdd_code() {
            return add_code;
        }

        public void setAdd_code(String add_code) {
            this.add_code = add_code;
        }

        public String getClient_dz() {
            return client_dz;
        }

        public void setClient_dz(String client_dz) {
            this.client_dz = client_dz;
        }

        public String getXq_code() {
            return xq_code;
        }

        public void setXq_code(String xq_code) {
            this.xq_code = xq_code;
        }

        public String getXq_name() {
            return xq_name;
        }

        public void setXq_name(String xq_name) {
            this.xq_name = xq_name;
        }

        public String getGls_id() {
            return gls_id;
        }

        public void setGls_id(String gls_id) {
            this.gls_id = gls_id;
        }

        public String getGls_name() {
            return gls_name;
        }

        public void setGls_name(String gls_name) {
            this.gls_name = gls_name;
        }

        public String getSignature_code() {
            return signature_code;
        }

        public void setSignature_code(String signature_code) {
            this.signature_code = signature_code;
        }

        public String getClient_approve_code() {
            return client_approve_code;
        }

        public void setClient_approve_code(String client_approve_code) {
            this.client_approve_code = client_approve_code;
        }

        public String getSeplan_status() {
            return seplan_status;
        }

        public void setSeplan_status(String seplan_status) {
            this.seplan_status = seplan_status;
        }

        public String getSeplan_time() {
            return seplan_time;
        }

        public void setSeplan_time(String seplan_time) {
            this.seplan_time = seplan_time;
        }

        public String getSeplan_renid() {
            return seplan_renid;
        }

        public void setSeplan_renid(String seplan_renid) {
            this.seplan_renid = seplan_renid;
        }

        public String getSeplan_ren() {
            return seplan_ren;
        }

        public void setSeplan_ren(String seplan_ren) {
            this.seplan_ren = seplan_ren;
        }

        public String getDept_id() {
            return dept_id;
        }

        public void setDept_id(String dept_id) {
            this.dept_id = dept_id;
        }

        public String getDept_name() {
            return dept_name;
        }

        public void setDept_name(String dept_name) {
            this.dept_name = dept_name;
        }

        public String getFact_time() {
            return fact_time;
        }

        public void setFact_time(String fact_time) {
            this.fact_time = fact_time;
        }

        public String getClient_data_id() {
            return client_data_id;
        }

        public void setClient_data_id(String client_data_id) {
            this.client_data_id = client_data_id;
        }

        public String getSrv_url() {
            return srv_url;
        }

        public void setSrv_url(String srv_url) {
            this.srv_url = srv_url;
        }
    }
}
