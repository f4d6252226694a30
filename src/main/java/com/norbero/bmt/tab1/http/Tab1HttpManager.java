/*
 * Builds paging requests for two list endpoints and hands each one to the inherited commonGetData,
 * along with the target bean class and the refresh callback. Each request is a JSON object holding
 * the page number and the shared Constant.PAGESIZE, serialized to a string and sent under the
 * parameter name "jsonStr". The content list also sends the category code taken from the NewsEm
 * value, while the message list sends only the paging fields.
 */
package com.norbero.bmt.tab1.http;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.type.NewsEm;

import org.json.JSONObject;

public class Tab1HttpManager extends BaseHttpManager
{
    // 内容列表
    public static <T> void commonList(BaseActivity activity, NewsEm newsEm, int pageNo,
                                      Class<T> t, CommonRefreshViewCallback callback)
    {
        try
        {
            JSONObject objJson = new JSONObject();
            objJson.put("code", newsEm.getCode());
            objJson.put("pageNo", pageNo);
            objJson.put("pageSize", Constant.PAGESIZE);
            String url = "https://www.gasservice.example/bmt/mobile/cms/content/list";
            commonGetData(activity, url, callback, t, objJson.toString(), "jsonStr");
        } catch (Exception e)
        {
        }
    }

    // 消息中心
    public static <T> void msgList(BaseActivity activity, int pageNo, Class<T> t, CommonRefreshViewCallback callback)
    {
        try
        {
            JSONObject objJson = new JSONObject();
            objJson.put("pageNo", pageNo);
            objJson.put("pageSize", Constant.PAGESIZE);
            String url = "https://www.gasservice.example/bmt/mobile/news/list";
            commonGetData(activity, url, callback, t, objJson.toString(), "jsonStr");
        } catch (Exception e)
        {
        }
    }
}
