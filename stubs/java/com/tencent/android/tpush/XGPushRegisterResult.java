/*
 * Stand-in for the push SDK (no registry serves it): the result of a registration.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final String account;

    public XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
