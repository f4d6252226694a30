/*
 * Four static overloads pass a request to the ThreadPoolTools singleton, parse each successful
 * response string into classOfT with Nutz Json.fromJson, and pass the object on. Three of them
 * forward success, timeout and error to a CommonRefreshViewCallback such as BaseActivity, whose
 * handlers post UI updates and close the progress dialog. The overload that takes a
 * RequestResultCallback forwards only success. An exception raised while submitting the request is
 * printed and swallowed, so the caller then receives no callback at all.
 */
package com.norbero.bmt.base;

import android.util.Log;

import com.norbero.bmt.callback.http.RequestCallback;
import com.norbero.bmt.callback.http.RequestResultCallback;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tools.ThreadPoolTools;

import java.io.File;

import org.nutz.json.Json;

public class BaseHttpManager {

    public static <T> void commonGetData(BaseActivity baseActivity, String urlStr, final CommonRefreshViewCallback commonRefreshViewCallback, final Class<T> classOfT, String code, String actionContent)
    {
        try {
            // Arguments reach runThread as url, actionContent, code, while the file and stream
            // overloads below pass code before actionContent. Keep each call's order as it is when
            // editing.
            ThreadPoolTools.getInstance().runThread(baseActivity,urlStr,actionContent,code, new RequestCallback() {
                @Override
                public void getDataSuccess(String successMessage) {
                    // The full response body is logged under the devlog tag before parsing.
                    Log.i("devlog","message==="+successMessage);
                    commonRefreshViewCallback.refreshView(Json.fromJson(classOfT,successMessage));
                }

                @Override
                public void getDataFailTimeOut() {
                    commonRefreshViewCallback.getDataTimeOut();
                }

                @Override
                public void getDataFail(String errorMessage) {
                    commonRefreshViewCallback.errorData(errorMessage);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static <T> void commonGetData(BaseActivity baseActivity, String urlStr, final Class<T> classOfT, String code, String actionContent,final RequestResultCallback requestResultCallback)
    {
        try {
            ThreadPoolTools.getInstance().runThread(baseActivity,urlStr,actionContent,code, new RequestCallback() {
                @Override
                public void getDataSuccess(String successMessage) {
                    Log.i("devlog","message==="+successMessage);
                    requestResultCallback.UrlResult(Json.fromJson(classOfT,successMessage));
                }

                // Timeouts and failures are ignored in this overload, so UrlResult fires only on
                // success and the caller has to handle the case where no response ever comes.
                @Override
                public void getDataFailTimeOut() {
                }

                @Override
                public void getDataFail(String errorMessage) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static <T> void commonGetData(BaseActivity baseActivity, String urlStr, String code, String actionContent,File file, final CommonRefreshViewCallback commonRefreshViewCallback, final Class<T> classOfT)
    {
        try {
            // Same callback wiring as the first overload, but a File is also handed to runThread
            // and the success body is not logged.
            ThreadPoolTools.getInstance().runThread(baseActivity,urlStr,code,actionContent,file, new RequestCallback() {
                @Override
                public void getDataSuccess(String successMessage) {
                    commonRefreshViewCallback.refreshView(Json.fromJson(classOfT,successMessage));
                }

                @Override
                public void getDataFailTimeOut() {
                    commonRefreshViewCallback.getDataTimeOut();
                }

                @Override
                public void getDataFail(String errorMessage) {
                    commonRefreshViewCallback.errorData(errorMessage);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static <T> void commonGetData(BaseActivity baseActivity, String urlStr, String code, String actionContent, final Class<T> classOfT, final CommonRefreshViewCallback callback )
    {
        try {
            // This overload goes through runThreadStream instead of runThread; the callback wiring
            // matches the first overload, without logging.
            ThreadPoolTools.getInstance().runThreadStream(baseActivity,urlStr,code,actionContent, new RequestCallback() {
                @Override
                public void getDataSuccess(String successMessage) {
                    callback.refreshView(Json.fromJson(classOfT,successMessage));
                }

                @Override
                public void getDataFailTimeOut() {
                    callback.getDataTimeOut();
                }

                @Override
                public void getDataFail(String errorMessage) {
                    callback.errorData(errorMessage);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
