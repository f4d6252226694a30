/*
 * Plain data holder: the inherited message plus a list of notice rows, set and read back through
 * getters and setters with no checks or conversion.
 */
package com.norbero.bmt.bean;

import java.util.List;

/**
 * One page of notices (news/list): id (for the detail page), title and createDate.
 */
public class MsgListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so rows are built without an outer instance; NewsBean's rows extend it and reuse its
     * fields.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String createDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
