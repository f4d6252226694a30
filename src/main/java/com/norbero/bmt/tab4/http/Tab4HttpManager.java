/*
 * Static request builders for the personal-information screens. Each method puts the logged-in
 * user's id under userCode, adds its own arguments to a JSON object, and hands the serialized text
 * to BaseHttpManager.commonGetData under the parameter name jsonStr. The endpoint is fixed in each
 * method, except in orderList, where the caller supplies it. The response class and callback are
 * passed on unchanged, so results are handled by the inherited code. The methods keep no state of
 * their own, but every one reads MainApplication.loginBean, so they need login to have filled it
 * first. Any exception inside a method's try block is caught and dropped.
 */
package com.norbero.bmt.tab4.http;

import android.util.Log;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.http.RequestResultCallback;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tools.Constant;

import org.json.JSONObject;

/**
 *
 * 描述： 个人信息网络请求
 */
public class Tab4HttpManager extends BaseHttpManager {

    /**
     * 更改昵称
     * @param activity
     * @param nickName
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void nickName(BaseActivity activity, String nickName, Class<T> clazz,
                                    CommonRefreshViewCallback refresh) {
        // Every method here follows this pattern: userCode first, then the arguments, then the
        // request. If loginBean or its data is null, the NullPointerException lands in the empty
        // catch, so commonGetData is never reached and this method reports nothing to the
        // callback.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode", MainApplication.loginBean.getData().getId());
            jsonObject.put("nickName", nickName);
            // The whole body travels as one JSON string under jsonStr rather than as separate
            // fields. Example: nickName "A1" for user id "42" sends an object whose userCode is
            // "42" and whose nickName is "A1".
            commonGetData(activity, "https://api.example/bmt/mobile/user/update/nickname", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }

    /**
     * 更改手机
     * @param activity
     * @param phone
     * @param yzm
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void modifyPhone(BaseActivity activity,String phone,
                                String yzm,Class<T> clazz, CommonRefreshViewCallback refresh){
        // Sends the new phone number with its verification code yzm. oldPhone below builds the
        // same three keys and differs only in the endpoint it targets.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("phone",phone);
            jsonObject.put("yzm",yzm);
            commonGetData(activity, "https://api.example/bmt/mobile/user/update/phone", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }

    /**
     * 验证原手机号
     * @param activity
     * @param phone
     * @param yzm
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void oldPhone(BaseActivity activity,String phone,
                                String yzm,Class<T> clazz, CommonRefreshViewCallback refresh){
        // Same body shape as modifyPhone, sent to the phone-validation endpoint.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("phone",phone);
            jsonObject.put("yzm",yzm);
            commonGetData(activity, "https://api.example/bmt/mobile/user/update/phone/validate", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 添加表计用户号
     * @param activity
     * @param meterUserNo
     * @param clientMc
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void meterInsert(BaseActivity activity,String meterUserNo,
                                    String clientMc,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("meterUserNo",meterUserNo);
            jsonObject.put("clientMc",clientMc);
            commonGetData(activity, "https://api.example/bmt/mobile/user/meter/insert", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 查询用户
     * @param activity
     * @param meterAddes
     * @param clientMc
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void findUser(BaseActivity activity,String meterAddes,
                                    String clientMc,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            // findUser and findPlace build identical bodies from meterAddes and clientMc; they
            // differ only in the endpoint.
            jsonObject.put("meterAddes",meterAddes);
            jsonObject.put("clientMc",clientMc);
            commonGetData(activity, "https://api.example/bmt/mobile/user/meter/query/list", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 查询网点
     * @param activity
     * @param meterAddes
     * @param clientMc
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void findPlace(BaseActivity activity,String meterAddes,
                                    String clientMc,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("meterAddes",meterAddes);
            jsonObject.put("clientMc",clientMc);
            commonGetData(activity, "https://api.example/bmt/mobile/user/meter/shop/query/list", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }



    /**
     * 获取表计用户号列表
     * @param activity
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void meterList(BaseActivity activity,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            // As in placeList and qqList, the body carries nothing but userCode.
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            commonGetData(activity, "https://api.example/bmt/mobile/user/meter/list", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }

    /**
     * 删除表计用户号
     * @param activity
     * @param bean
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void meterDel(BaseActivity activity, MeterListBean.DataBean bean,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            // Both values are read from the bean, so a null bean throws here, the catch swallows
            // it and no request is sent.
            jsonObject.put("meterUserNo",bean.getMeterUserNo());
            jsonObject.put("meterAddId",bean.getMeterAddId());
            commonGetData(activity, "https://api.example/bmt/mobile/user/meter/delete", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 设置表计用户号是否默认
     * @param activity
     * @param bean
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void meterDef(BaseActivity activity, MeterListBean.DataBean bean,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            // Same body as meterDel, sent to the default-status endpoint; only these two bean
            // fields identify the entry.
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("meterUserNo",bean.getMeterUserNo());
            jsonObject.put("meterAddId",bean.getMeterAddId());
            commonGetData(activity, "https://api.example/bmt/mobile/user/meter/update/default/status", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 获取收货地址列表
     * @param activity
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void placeList(BaseActivity activity,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            commonGetData(activity, "https://api.example/bmt/mobile/shop/address/list", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 添加收货地址
     * @param activity
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void placeInsert(BaseActivity activity, MeterListBean.DataBean bean,String id,
                                       String isDefult,String consignee,String mobile,String city,
                                    String zipCode,String address,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            // The address id goes out with the other address fields to the address update
            // endpoint. The meter values come from getMeterUseno and getMeterAddid on the bean, so
            // a null bean ends the call in the catch.
            jsonObject.put("id",id);
            jsonObject.put("meterUserNo",bean.getMeterUseno());
            jsonObject.put("meterAddId",bean.getMeterAddid());
            jsonObject.put("isDefault",isDefult);
            jsonObject.put("consignee",consignee);
            jsonObject.put("mobile",mobile);
            jsonObject.put("zipCode",zipCode);
            jsonObject.put("address",address);
            commonGetData(activity, "https://api.example/bmt/mobile/shop/address/update", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * Sends userCode and the address id to the address default-flag endpoint, the same body shape
     * placeDel uses.
     */
    public static <T> void palceDef(BaseActivity activity,String id,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("id",id);
            commonGetData(activity, "https://api.example/bmt/mobile/shop/address/update/isdefault", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 删除收货地址
     * @param activity
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void placeDel(BaseActivity activity,String id,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("id",id);
            // PlaceListAdapter calls this with BaseBean.class and then casts the object its
            // refreshView receives to BaseBean, so those two must agree.
            commonGetData(activity, "https://api.example/bmt/mobile/shop/address/delete", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }

    /**
     * 获取订单详情
     * @param activity
     * @param orderCode
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void orderInfo(BaseActivity activity, String orderCode, Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            // orderCode selects the order; orderReceip below sends the same key.
            jsonObject.put("orderCode",orderCode);
            commonGetData(activity, "https://api.example/bmt/mobile/shop/order/fetch", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * 获取订单列表
     * @param activity
     * @param url
     * @param pageNo
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void orderList(BaseActivity activity,String url,int pageNo, Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            // Both paging values are turned into strings by concatenation. Example: pageNo 3 with
            // a PAGESIZE of 10 sends pageNo "3" and pageSize "10".
            jsonObject.put("pageNo",pageNo+"");
            jsonObject.put("pageSize",Constant.PAGESIZE+"");
            // Unlike the other methods, the endpoint is the url argument supplied by the caller.
            commonGetData(activity, url, refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }



    /**
     * 确认收货
     * @param activity
     * @param orderCode
     * @param clazz
     * @param refresh
     * @param <T>
     */
    public static <T> void orderReceip(BaseActivity activity, String orderCode, Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("orderCode",orderCode);
            // Body is userCode and orderCode, as in orderInfo; only the endpoint differs.
            commonGetData(activity, "https://api.example/bmt/mobile/shop/order/save/order/finish/delivery", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }


    /**
     * Sends only userCode and uses the CommonRefreshViewCallback form of commonGetData, unlike
     * qqListByType below.
     */
    public static <T> void qqList(BaseActivity activity,Class<T> clazz, CommonRefreshViewCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            commonGetData(activity, "https://api.example/bmt/mobile/user/custom/qq", refresh, clazz, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }

    }

    /**
     * 商城客服列表刷新
     * @param activity
     * @param bean
     * @param refresh
     * @param <T>
     */
    public static <T> void qqListByType(BaseActivity activity,Class<T> bean, String type, RequestResultCallback refresh){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("type",type);
            // Writes the endpoint, a question mark and the JSON body to the log under a fixed tag
            // before sending; the request itself still carries the body as jsonStr.
            Log.i("kang","https://api.example/bmt/mobile/user/custom/fetch/qq"+"?"+jsonObject.toString());
            // Uses the other commonGetData overload, which takes the class before the body and the
            // jsonStr key, with a RequestResultCallback last. Results therefore arrive through
            // that callback type rather than through CommonRefreshViewCallback.
            commonGetData(activity, "https://api.example/bmt/mobile/user/custom/fetch/qq", bean, jsonObject.toString(), "jsonStr",refresh);
        } catch (Exception e) {
        }

    }
}
