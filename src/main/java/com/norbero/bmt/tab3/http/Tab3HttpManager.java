/*
 * Builds a JSON body for each gas order or payment call and passes it to the inherited
 * commonGetData under the form key "jsonStr", together with the endpoint, the result class and the
 * callback. Every body carries the logged-in user's id from MainApplication.loginBean, so a login
 * must exist before any call. Methods that take a MeterListBean.DataBean identify the meter by its
 * user number and address id. The modify variants and getModifyInfo identify an existing order by
 * worderId instead. If building the body throws, the exception is caught and no request is made.
 */
package com.norbero.bmt.tab3.http;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;

import org.json.JSONObject;

public class Tab3HttpManager extends BaseHttpManager {
    //生成订单
    public static <T> void orderInsert(BaseActivity context, MeterListBean.DataBean bean, Class<T> clazz, CommonRefreshViewCallback callback) {
        // Any exception from reading the login data or the bean, or from JSONObject.put, lands in
        // the empty catch below, and commonGetData is skipped.
        try {
            JSONObject object = new JSONObject();
            object.put("userCode", MainApplication.loginBean.getData().getId());
            object.put("meterUserNo", bean.getMeterUserNo());
            object.put("meterAddId", bean.getMeterAddId());
            // Unlike the pay methods, which forward the caller's string, the order amount here is
            // the fixed number 15.
            object.put("orderGas", 15);
            // The endpoint, the result class and the callback go to commonGetData, and the
            // serialized body is sent as the "jsonStr" parameter.
            commonGetData(context, "https://www.gaspay.example/bmt/mobile/order/insert", callback, clazz, object.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    //微信支付订单
    public static <T> void wxpay(BaseActivity context, MeterListBean.DataBean bean, String orderGas, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("userCode", MainApplication.loginBean.getData().getId());
            object.put("meterUserNo", bean.getMeterUserNo());
            object.put("meterAddId", bean.getMeterAddId());
            // The amount is forwarded unchanged as the caller's string, for example "50", with no
            // numeric check.
            object.put("orderGas", orderGas);
            // The body has the same shape as alipay's; only the endpoint differs.
            commonGetData(context, "https://www.gaspay.example/bmt/mobile/pay/order/app/wxpay", callback, clazz, object.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    //支付宝支付订单
    public static <T> void alipay(BaseActivity context, MeterListBean.DataBean bean, String orderGas, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("userCode", MainApplication.loginBean.getData().getId());
            object.put("meterUserNo", bean.getMeterUserNo());
            object.put("meterAddId", bean.getMeterAddId());
            object.put("orderGas", orderGas);
            // Identical to wxpay apart from the endpoint.
            commonGetData(context, "https://www.gaspay.example/bmt/mobile/pay/order/app/alipay", callback, clazz, object.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    //获取燃气过来的信息
    public static <T> void gasInfo(BaseActivity context, MeterListBean.DataBean bean, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            // No amount is sent. This call only identifies the user and the meter in order to
            // fetch that meter's information.
            JSONObject object = new JSONObject();
            object.put("userCode", MainApplication.loginBean.getData().getId());
            object.put("meterUserNo", bean.getMeterUserNo());
            object.put("meterAddId", bean.getMeterAddId());
            commonGetData(context, "https://www.gaspay.example/bmt/mobile/user/meter/fetch", callback, clazz, object.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    //修改订单微信支付
    public static <T> void modifyWxpay(BaseActivity context, String worderId, String meterAddId, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("userCode", MainApplication.loginBean.getData().getId());
            // The modify calls work on an existing order through worderId, passing meterAddId as a
            // plain string rather than taking it from a bean.
            object.put("worderId", worderId);
            object.put("meterAddId", meterAddId);
            commonGetData(context, "https://www.gaspay.example/bmt/mobile/plat/order/order/app/wxpay", callback, clazz, object.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    //修改订单支付宝支付
    public static <T> void modifyAlipay(BaseActivity context, String worderId, String meterAddId, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("userCode", MainApplication.loginBean.getData().getId());
            object.put("worderId", worderId);
            object.put("meterAddId", meterAddId);
            // Same body as modifyWxpay; only the endpoint differs.
            commonGetData(context, "https://www.gaspay.example/bmt/mobile/plat/order/order/app/alipay", callback, clazz, object.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    //修改订单获取信息
    public static <T> void getModifyInfo(BaseActivity context, String worderId, Class<T> clazz, CommonRefreshViewCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("userCode", MainApplication.loginBean.getData().getId());
            // The smallest body in this class: only the user id and the order id.
            object.put("worderId", worderId);
            commonGetData(context, "https://www.gaspay.example/bmt/mobile/plat/order/fetch", callback, clazz, object.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }
}
