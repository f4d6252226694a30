/*
 * Builds small JSON request bodies for the account screens and passes each one to the inherited
 * commonGetData, together with an endpoint URL, the response class and the callback, always under
 * the parameter name jsonStr. Login, registration and password retrieval send the phone number and
 * password; registration and retrieval also send the yzm code. Password change sends the stored
 * user id with the old and new passwords, and the SMS request sends only the phone number to a URL
 * chosen by the caller. Response parsing and callback delivery are left to commonGetData.
 */
package com.norbero.bmt.login.http;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpManager extends BaseHttpManager {
    public static  <T> void login(BaseActivity activity, String phone, String passwd, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("passwd", passwd);

            // If building the JSON throws, nothing is sent and the callback is never called, so
            // the caller gets no result at all.
            commonGetData(activity, "https://www.gasservice.example/bmt/mobile/user/login", callback, clazz, jsonObject.toString(), "jsonStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static  <T> void changePwd(BaseActivity activity, String oldPasswd, String newPasswd, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Reads the user id from MainApplication.loginBean, so this must only run after a
            // login has filled that bean; otherwise the chained getData() call throws.
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("oldPasswd", oldPasswd);
            jsonObject.put("newPasswd", newPasswd);
            commonGetData(activity, "https://www.gasservice.example/bmt/mobile/user/update/passwd", callback, clazz, jsonObject.toString(), "jsonStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other requests, the endpoint comes from the caller, so one method can serve any
     * SMS URL the screen needs.
     */
    public static  <T> void sms(BaseActivity activity, String url, String tel, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", tel);
            commonGetData(activity, url, callback, clazz, jsonObject.toString(), "jsonStr");
        } catch (JSONException e) {
        }
    }

    public static <T> void register(BaseActivity activity, String tel, String password, String yzm, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", tel);
            jsonObject.put("passwd", password);
            jsonObject.put("yzm", yzm);
            commonGetData(activity, "https://www.gasservice.example/bmt/mobile/user/register", callback, clazz, jsonObject.toString(), "jsonStr");
        } catch (JSONException e) {
        }
    }
    public static  <T> void retrieve(BaseActivity activity, String tel, String password, String yzm, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", tel);
            jsonObject.put("passwd", password);
            jsonObject.put("yzm", yzm);
            commonGetData(activity, "https://www.gasservice.example/bmt/mobile/user/retrieve", callback, clazz, jsonObject.toString(), "jsonStr");
        } catch (JSONException e) {
        }
    }
}
