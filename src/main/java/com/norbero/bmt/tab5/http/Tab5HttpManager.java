/*
 * Builds the JSON request bodies for the shop screens and hands each one to the inherited
 * commonGetData, together with an endpoint, the caller's result class and a view callback. Every
 * method is a static one-shot call: it fills a JSONObject with string values, serializes it and
 * passes it under the name "jsonStr". Numbers such as page indexes therefore reach the server as
 * strings. The order, payment and review calls read the user id from MainApplication.loginBean, so
 * they need a logged-in session. If that object is missing, the resulting exception is caught
 * inside the method and no request is sent.
 */
package com.norbero.bmt.tab5.http;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tools.Constant;

import org.json.JSONObject;

public class Tab5HttpManager extends BaseHttpManager{
    //商品分类
    public static <T> void shopList(BaseActivity c, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            // The category list sends no filter fields: the body argument is an empty string
            // rather than serialized JSON.
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/class/list",callback,classOfT,"","jsonStr");
        } catch (Exception e) {
        }
    }
    /**
     *code商品分类 name模糊搜索 selectPage 0按销量 1按新品 2按价格(priceOrder)
     */
    public static <T> void goodList(BaseActivity c, String code, String name, String priceOrder, int page, int selectPage, Class<T> classOfT, CommonRefreshViewCallback callback) {
        // Any exception while building the body stops the method before commonGetData runs, so the
        // callback hears nothing from this call.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classCode",code);
            jsonObject.put("name",name);
            // Paging values are stringified. For example, page 2 becomes "pageNo":"2" with
            // "pageSize":"15", taken from Constant.PAGESIZE.
            jsonObject.put("pageNo",page+"");
            jsonObject.put("pageSize",Constant.PAGESIZE+"");
            // selectPage adds exactly one sort key: 0 sends saleOrder "1", 1 sends isNewOrder "1",
            // and 2 forwards priceOrder unchanged. Any other value adds no sort key, so only the
            // category, name and paging fields are sent.
            switch (selectPage){
                case 0:
                    jsonObject.put("saleOrder","1");
                    break;
                case 1:
                    jsonObject.put("isNewOrder","1");
                    break;
                case 2:
                    jsonObject.put("priceOrder",priceOrder);
                    break;
            }
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/goods/list",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
            // Only this method prints the stack trace; the other methods in this class discard the
            // exception silently.
            e.printStackTrace();
        }
    }
    //商品详情
    public static <T> void goodInfo(BaseActivity c, String code, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Item details are looked up by the single "code" field taken from the caller.
            jsonObject.put("code",code);
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/goods/fetch",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }
    //生成订单
    public static <T> void orderInsert(BaseActivity c, WareGoodBean.DataBean dataBean, String addressIds, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // userCode is the logged-in user's id. If loginBean or its data is null, the
            // NullPointerException lands in the catch below and no order request is made.
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("goodsCode",dataBean.getCode());
            // buyCount comes from the item bean and is sent as a string. addressIds is forwarded
            // unchanged, and buyerRemark is always sent empty.
            jsonObject.put("buyCount",dataBean.getBuyCount()+"");
            jsonObject.put("addressId",addressIds);
            jsonObject.put("buyerRemark","");
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/order/insert",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }
    //订单详情
    public static <T> void orderInfo(BaseActivity c, String code, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Order details need both the session user id and the order code.
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("orderCode",code);
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/order/fetch",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }
    //微信支付
    public static <T> void orderWx(BaseActivity c, String orderCode, String orderCash, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("orderCode",orderCode);
            // orderCash is forwarded exactly as the caller formatted it. This body is identical to
            // the one in orderAlipay; only the endpoint differs.
            jsonObject.put("orderCash",orderCash);
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/order/app/wxpay",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }

    //支付宝支付
    public static <T> void orderAlipay(BaseActivity c, String orderCode, String orderCash, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("orderCode",orderCode);
            // Same three fields as orderWx: session user id, order code and amount string.
            jsonObject.put("orderCash",orderCash);
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/order/app/alipay",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }

    //评价
    public static <T> void review(BaseActivity c, String orderGoodsId, String star, String message, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userCode",MainApplication.loginBean.getData().getId());
            jsonObject.put("orderGoodsId",orderGoodsId);
            // star and message are sent as given; no range or length check happens here.
            jsonObject.put("star",star);
            jsonObject.put("message",message);
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/review/insert",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }

    //评论列表
    public static <T> void reviewList(BaseActivity c, String code, int page, Class<T> classOfT, CommonRefreshViewCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code",code);
            // Uses the same paging scheme as goodList: the page index as a string, with a fixed
            // page size of 15.
            jsonObject.put("pageNo",page+"");
            jsonObject.put("pageSize",Constant.PAGESIZE+"");
            commonGetData(c,"https://www.shop-api.example/bmt/mobile/shop/review/list",callback,classOfT, jsonObject.toString(), "jsonStr");
        } catch (Exception e) {
        }
    }
}
