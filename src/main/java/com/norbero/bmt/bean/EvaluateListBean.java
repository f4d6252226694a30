package com.norbero.bmt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of reviews of a goods (review/list). A row is also part of a goods' detail
 * (WareGoodBean.DataBean.reviewList), which is passed in Intents, so it is Serializable.
 */
public class EvaluateListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * star is 1 to 5; userNick is the reviewer, createTime when the review was written.
     */
    public static class DataBean implements Serializable {
        private String id;
        private int star;
        private String message;
        private String userNick;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
