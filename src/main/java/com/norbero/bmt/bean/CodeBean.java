package com.norbero.bmt.bean;

/**
 * Reply of an SMS send: the code goes to the phone alone, and the server checks the one the user
 * types.
 */
public class CodeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
