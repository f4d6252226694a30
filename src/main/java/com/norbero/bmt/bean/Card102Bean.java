package com.norbero.bmt.bean;

/**
 * Reply of card/gold/info for a 102 card: data.password is the card PIN as hex digits.
 */
public class Card102Bean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
