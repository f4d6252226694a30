/*
 * Static request helpers for the gas app's mobile API. Each method fixes one endpoint URL and,
 * where needed, builds a JSON body from the logged-in user's id plus meter, card or order values.
 * It then hands the URL, the caller's CommonRefreshViewCallback, a result class, the body string
 * and a key string to the inherited commonGetData. Calls that pass a BaseActivity give it as the
 * first argument; banner, requestMessage and mainMsg pass null and an empty body.
 */
package com.norbero.bmt.main.http;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.ADInfo;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHttpManager extends BaseHttpManager {
    /**
     * 获取导航拦数据
     * @param requestList
     */
    public static <T> void banner(CommonRefreshViewCallback requestList) {
        // No context and an empty body string are passed, and the result class is fixed to ADInfo
        // rather than taken from the caller.
        commonGetData(null,"https://api.gasapp.example/bmt/mobile/banner/list", requestList, ADInfo.class,"","jsonStr");
    }

    /**
     * 查询气量数据接口
     */
    public static <T> void requestGas(BaseActivity context,Class<T> object, CommonRefreshViewCallback requestList) {
        try {
            JSONObject jsonObject = new JSONObject();
            // MainApplication.loginBean with its data, and meterBean, must already be set, or
            // these reads throw NullPointerException before any request is made.
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("meterUserNo", MainApplication.meterBean.getMeterUserNo());
            jsonObject.put("meterAddId", MainApplication.meterBean.getMeterAddId());
            // The body goes out as one JSON string with userCode, meterUserNo and meterAddId; if a
            // put throws JSONException, commonGetData is never reached.
            commonGetData(context,"https://api.gasapp.example/bmt/mobile/order/year/order/gas/sum",requestList, object,jsonObject.toString(),"jsonStr");
        } catch (JSONException e) {
        }
    }

    /**
     * 获取用户消息
     */
    public static <T> void requestMessage(Class<T> object, CommonRefreshViewCallback requestList) {
        // This is the only call here whose last argument is an empty string instead of "jsonStr";
        // no context or body is given either.
        commonGetData(null,"https://api.gasapp.example/bmt/mobile/user/message",requestList, object,"","");
    }

    /**
     * 获取气量增值信息
     */
    public static <T> void gasList(BaseActivity context,String orderCode,String dataBuf,Class<T> object,CommonRefreshViewCallback requestList){
        try {
            JSONObject jsonObject = new JSONObject();
            // dataBuf is passed on unchanged under dataBuf_ascii, and the order code goes under
            // orderCodeStr, not orderCode as in the write and reject calls.
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("dataBuf_ascii", dataBuf);
            jsonObject.put("orderCodeStr", orderCode);
            commonGetData(context,"https://api.gasapp.example/bmt/mobile/card/order/list",requestList, object,jsonObject.toString(),"jsonStr");
        } catch (JSONException e) {
        }
    }

    /**
     * 获取安装卡气量增值信息
     */
    public static <T> void gasInfo102(BaseActivity context,String dataBuf,Class<T> object,CommonRefreshViewCallback requestList){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("dataBuf_ascii", dataBuf);
            // Same body as gasList minus the order code, sent to the card/gold/info path.
            commonGetData(context,"https://api.gasapp.example/bmt/mobile/card/gold/info",requestList, object,jsonObject.toString(),"jsonStr");
        } catch (JSONException e) {
        }
    }

    /**
     * 获取安装卡气量增值信息
     */
    public static <T> void gasList102(BaseActivity context,String orderCode,String dataBuf,Class<T> object,CommonRefreshViewCallback requestList){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("dataBuf_ascii", dataBuf);
            jsonObject.put("orderCodeStr", orderCode);
            // The body matches gasList field for field; only the endpoint path under card/gold
            // differs.
            commonGetData(context,"https://api.gasapp.example/bmt/mobile/card/gold/order/list",requestList, object,jsonObject.toString(),"jsonStr");
        } catch (JSONException e) {
        }
    }

    /**
     * 回写102卡内入库数据
     * orderCode 订单交易编号
     */
    public static <T> void gasWrite102(BaseActivity context,String dataBuf,String orderCode,Class<T> object,CommonRefreshViewCallback requestList){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("dataBuf_ascii", dataBuf);
            jsonObject.put("orderCode", orderCode);
            // Same three fields as gasWrite, here with the order code under orderCode; only the
            // card/gold path differs.
            commonGetData(context,"https://api.gasapp.example/bmt/mobile/card/gold/order/write",requestList, object,jsonObject.toString(),"jsonStr");
        } catch (JSONException e) {
        }
    }

    /**
     * 回写卡内入库数据
     * orderCode 订单交易编号
     */
    public static <T> void gasWrite(BaseActivity context,String dataBuf,String orderCode,Class<T> object,CommonRefreshViewCallback requestList){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("dataBuf_ascii", dataBuf);
            jsonObject.put("orderCode", orderCode);
            // The order code travels as orderCode here, next to the card data in dataBuf_ascii.
            commonGetData(context,"https://api.gasapp.example/bmt/mobile/card/order/write",requestList, object,jsonObject.toString(),"jsonStr");
        } catch (JSONException e) {
        }
    }

    /**
     * 订单驳回
     * orderCode 订单交易编号
     */
    public static <T> void gasBack(BaseActivity context, String orderCode, Class<T> object, CommonRefreshViewCallback requestList){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("orderCode", orderCode);
            // Only userCode and orderCode are sent; no card data goes with this status update.
            commonGetData(context,"https://api.gasapp.example/bmt/mobile/order/update/order/status",requestList, object,jsonObject.toString(),"jsonStr");
        } catch (JSONException e) {
        }
    }

    /**
     * 获取主页快讯
     */
    public static <T> void mainMsg(Class<T> object, CommonRefreshViewCallback requestList){
        // Like banner, no context and an empty body, so it needs no logged-in user.
        commonGetData(null,"https://api.gasapp.example/bmt/mobile/news/query",requestList, object,"","jsonStr");
    }
}
