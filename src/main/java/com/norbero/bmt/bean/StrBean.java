package com.norbero.bmt.bean;

/**
 * A reply whose data is plain text, e.g. the system message shown on the home tab.
 */
public class StrBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
