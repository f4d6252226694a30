package com.norbero.bmt.bean;

/**
 * Reply of the Alipay pay requests: data is the signed order string handed to ApPay.pay.
 */
public class AlipayBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
