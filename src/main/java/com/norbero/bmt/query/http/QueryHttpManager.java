/*
 * Sends list and lookup queries for the logged-in user to the server, one static method per
 * endpoint, each building a JSON object and handing it to the inherited commonGetData along with
 * the caller's activity, result class and refresh callback. The five paged methods share one
 * shape: user id, page number, the shared page size and the meter's meterAddId. employeeList sends
 * the user id and an employee id instead. Any exception while building the request is caught
 * inside the method, so the request is then not sent and the callback is not reached from here.
 */
package com.norbero.bmt.query.http;

import android.util.Log;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tools.Constant;

import org.json.JSONObject;

public class QueryHttpManager extends BaseHttpManager {


    /**
     * Requests one page of records for the given meter; pageNo is passed through as given.
     */
    public static <T> void buyGasList(BaseActivity context,
                                      MeterListBean.DataBean obj,
                                      int pageNo,
                                      Class<T> clazz, CommonRefreshViewCallback callBack) {

        try {
            JSONObject json = new JSONObject();
            // The id is read from the static login data, so MainApplication.loginBean must be
            // filled before any of these methods runs; a null there throws and is caught below.
            json.put("userCode", MainApplication.loginBean.getData().getId());
            json.put("pageNo", pageNo);
            // Page size comes from Constant.PAGESIZE, the same constant the list screens compare a
            // returned page against to decide that everything has been loaded.
            json.put("pageSize", Constant.PAGESIZE);
            json.put("meterAddId", obj.getMeterAddId());

            // The request body is the serialized JSON, passed together with the name "jsonStr";
            // clazz and callBack go on unchanged to commonGetData.
            commonGetData(context, "https://www.gasservice.example/bmt/mobile/plat/cctrq/readmetersfmx/list", callBack,
                    clazz, json.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    /**
     * Same request shape as buyGasList, sent to a different per-meter list endpoint.
     */
    public static <T> void BoitList(BaseActivity context,
                                    MeterListBean.DataBean obj,
                                    int pageNo,
                                    Class<T> clazz, CommonRefreshViewCallback callBack) {

        try {
            JSONObject json = new JSONObject();
            json.put("userCode", MainApplication.loginBean.getData().getId());
            json.put("pageNo", pageNo);
            json.put("pageSize", Constant.PAGESIZE);
            json.put("meterAddId", obj.getMeterAddId());

            commonGetData(context, "https://www.gasservice.example/bmt/mobile/plat/cctrq/turnon/recode/list", callBack,
                    clazz, json.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    /**
     * Same request shape as buyGasList, for another per-meter list endpoint.
     */
    public static <T> void OrderList(BaseActivity context,
                                     MeterListBean.DataBean obj,
                                     int pageNo,
                                     Class<T> clazz, CommonRefreshViewCallback callBack) {

        try {
            JSONObject json = new JSONObject();
            json.put("userCode", MainApplication.loginBean.getData().getId());
            json.put("pageNo", pageNo);
            json.put("pageSize", Constant.PAGESIZE);
            json.put("meterAddId", obj.getMeterAddId());

            commonGetData(context, "https://www.gasservice.example/bmt/mobile/plat/cctrq/work/order/list", callBack,
                    clazz, json.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    /**
     * Same request shape as buyGasList, for another per-meter list endpoint.
     */
    public static <T> void SafeList(BaseActivity context,
                                    MeterListBean.DataBean obj,
                                    int pageNo,
                                    Class<T> clazz, CommonRefreshViewCallback callBack) {

        try {
            JSONObject json = new JSONObject();
            json.put("userCode", MainApplication.loginBean.getData().getId());
            json.put("pageNo", pageNo);
            json.put("pageSize", Constant.PAGESIZE);
            json.put("meterAddId", obj.getMeterAddId());

            commonGetData(context, "https://www.gasservice.example/bmt/mobile/plat/cctrq/security/list", callBack,
                    clazz, json.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    /**
     * Unpaged lookup: only the user id and empId are sent, and a null empId leaves the key out,
     * since JSONObject.put with a null value removes the mapping.
     */
    public static <T> void employeeList(BaseActivity context,
                                        String empId,
                                        Class<T> clazz, CommonRefreshViewCallback callBack) {

        try {
            JSONObject json = new JSONObject();
            json.put("userCode", MainApplication.loginBean.getData().getId());
            json.put("empId", empId);

            commonGetData(context, "https://www.gasservice.example/bmt/mobile/plat/cctrq/fetch/employee", callBack,
                    clazz, json.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }

    /**
     * Same paged per-meter request as buyGasList, sent to another endpoint; it also logs
     * meterAddId at info level under the "devlog" tag before sending.
     */
    public static <T> void modifyOrderList(BaseActivity context,
                                           MeterListBean.DataBean obj,
                                           int pageNo,
                                           Class<T> clazz, CommonRefreshViewCallback callBack) {

        try {
            JSONObject json = new JSONObject();
            json.put("userCode", MainApplication.loginBean.getData().getId());
            json.put("pageNo", pageNo);
            json.put("pageSize", Constant.PAGESIZE);
            json.put("meterAddId", obj.getMeterAddId());
            Log.i("devlog","meterAddId===" + obj.getMeterAddId());

            commonGetData(context, "https://www.gasservice.example/bmt/mobile/plat/order/list", callBack,
                    clazz, json.toString(), "jsonStr");
        } catch (Exception e) {

        }
    }




}
