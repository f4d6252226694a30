package com.norbero.bmt.bean;

import java.io.Serializable;

/**
 * Every response carries the server's message; subclasses add their data.
 */
public class BaseBean implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
