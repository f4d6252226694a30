/*
 * Wraps a response whose data is a list of order records. Every field is a snake_case String, so
 * the bean-property names match the underscore names exactly. There is no logic, parsing or
 * validation: times and states stay as raw text.
 */
package com.norbero.bmt.bean;

import java.util.List;

public class OrderBean extends BaseBean {


    /**
     * Null until setData runs; an empty response and a missing one both need checking by the
     * caller.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Not the same type as ModifyOrderBean.DataBean: its ids and descriptions use work_ and add_
     * underscore names, and it has no fee fields.
     */
    public static class DataBean {

        private String work_id;
        private String work_des;
        private String add_id;
        private String add_des;
        private String client_id;
        private String accept_time;
        /**
         * worder_state and worder_state_name are stored independently, and nothing keeps the name
         * in line with the state.
         */
        private String worder_state;
        private String worder_state_name;
        private String srv_url;
        /**
         * Like every time field here, a plain String with no format enforced.
         */
        private String create_time;
        private String acant_etime;

        /**
         * The accessors for acant_etime sit first even though the field is declared last. The
         * order of members has no effect.
         */
        public String getAcant_etime() {
            return acant_etime;
        }

        public void setAcant_etime(String acant_etime) {
            this.acant_etime = acant_etime;
        }

        public String getWork_id() {
            return work_id;
        }

        public void setWork_id(String work_id) {
            this.work_id = work_id;
        }

        public String getWork_des() {
            return work_des;
        }

        public void setWork_des(String work_des) {
            this.work_des = work_des;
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

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getAccept_time() {
            return accept_time;
        }

        public void setAccept_time(String accept_time) {
            this.accept_time = accept_time;
        }

        public String getWorder_state() {
            return worder_state;
        }

        public void setWorder_state(String worder_state) {
            this.worder_state = worder_state;
        }

        public String getSrv_url() {
            return srv_url;
        }

        public void setSrv_url(String srv_url) {
            this.srv_url = srv_url;
        }

        public String getWorder_state_name() {
            return worder_state_name;
        }

        public void setWorder_state_name(String worder_state_name) {
            this.worder_state_name = worder_state_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
