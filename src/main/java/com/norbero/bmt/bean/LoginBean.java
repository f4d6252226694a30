package com.norbero.bmt.bean;

import java.io.Serializable;

/**
 * The logged-in user (login, register, retrieve). Kept in MainApplication.loginBean and saved
 * through ObjectTools under "loginBean", so it and its data are Serializable; data.id is the
 * userCode of every request.
 */
public class LoginBean extends BaseBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String nick;
        private String phone;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
