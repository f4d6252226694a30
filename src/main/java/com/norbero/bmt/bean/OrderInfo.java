/*
 * Wraps one shop order from a reply. The outer class adds the order to the inherited message,
 * DataBean holds the order's header, shipping, consignee and status fields with its goods lines,
 * and ListBean describes each bought goods. Most members are plain getters and setters. The *Str
 * and *Hint getters derive display text from the stored fields on each call without changing them,
 * and getStatusTxt maps the status code to a label and, when given a view, recolours that view.
 */
package com.norbero.bmt.bean;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One shop order (order/insert, shop/order/fetch) with its goods lines and an address snapshot.
 * Status: "10" unpaid, "20" paid, "30" shipped, "35" received, "40" finished. DataBean is passed in
 * Intents, so it and its lines are Serializable.
 */
public class OrderInfo extends BaseBean {

    /**
     * Stays null until setData is called; the getter returns it as it is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The order header: codes and times as server strings, the total as a double, the shipping and
     * consignee fields, the status code and the goods lines.
     */
    public static class DataBean implements Serializable {
        private String orderCode;
        private String orderTime;
        private String payTypeName;
        private String ysEndTime;
        /**
         * Kept as a raw double for the formatting helper; setting it does no rounding.
         */
        private double orderCash;
        private String shipSn;
        private String shipSystemName;
        private String shipTime;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * Compared with equals in getStatusTxt, so only the exact strings "10", "20", "30", "35"
         * and "40" get a label.
         */
        private String status;
        /**
         * Goods lines of the order, each a ListBean; null until set.
         */
        private List<ListBean> list;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getPayTypeName() {
            return payTypeName;
        }

        public void setPayTypeName(String payTypeName) {
            this.payTypeName = payTypeName;
        }

        public String getYsEndTime() {
            return ysEndTime;
        }

        public void setYsEndTime(String ysEndTime) {
            this.ysEndTime = ysEndTime;
        }

        public double getOrderCash() {
            return orderCash;
        }

        /**
         * The order total with two decimals, e.g. 12.5 gives "12.50".
         */
        public String getOrderCashStr() {
            return CommonUtils.douStr(orderCash);
        }

        public void setOrderCash(double orderCash) {
            this.orderCash = orderCash;
        }

        public String getShipSn() {
            return shipSn;
        }

        public void setShipSn(String shipSn) {
            this.shipSn = shipSn;
        }

        public String getShipSystemName() {
            return shipSystemName;
        }

        public void setShipSystemName(String shipSystemName) {
            this.shipSystemName = shipSystemName;
        }

        public String getShipTime() {
            return shipTime;
        }

        public void setShipTime(String shipTime) {
            this.shipTime = shipTime;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * The mobile with its first 3 and last 4 digits shown, e.g. 138****5678.
         */
        public String getMobileHint() {
            return StringUtil.ciphertext(mobile, 3, 4);
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The status as shown to the user. It also colours the given view: statuses that wait
         * for the user (pay, confirm receipt, review) in the accent colour, the others grey.
         */
        public CharSequence getStatusTxt(Context context, TextView view) {
            // Every branch sets both txt and waitsForUser, so one colour call at the end serves
            // all cases.
            String txt;
            boolean waitsForUser;
            // Example: "10" gives 待付款 (awaiting payment) in the accent colour, and "20" gives 待发货
            // (awaiting shipment) in grey.
            if ("10".equals(status)) {
                txt = "待付款";
                waitsForUser = true;
            } else if ("20".equals(status)) {
                txt = "待发货";
                waitsForUser = false;
            } else if ("30".equals(status)) {
                // "30" gives 待收货 (awaiting receipt) and "35" gives 待评价 (awaiting review), both in
                // the accent colour.
                txt = "待收货";
                waitsForUser = true;
            } else if ("35".equals(status)) {
                txt = "待评价";
                waitsForUser = true;
            } else if ("40".equals(status)) {
                // 已完成 reads as finished.
                txt = "已完成";
                waitsForUser = false;
            } else {
                // An unknown code is shown as it stands, so "50" shows "50", and a null status
                // shows an empty text; both are grey.
                txt = status == null ? "" : status;
                waitsForUser = false;
            }
            // With a null view only the label is returned; with a view, context must be non-null
            // for the colour lookup.
            if (view != null) {
                view.setTextColor(ContextCompat.getColor(context, waitsForUser ? R.color.unify : R.color.text_gray));
            }
            return txt;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One goods line: id is the line id (reviews are written per line), code the goods code;
         * the image is serviceUrl + showImg.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String code;
            private String name;
            private String showImg;
            private String serviceUrl;
            /**
             * Unit price of one item; the line holds no separate total.
             */
            private double shopPrice;
            /**
             * Quantity of this goods in the order.
             */
            private int buyCount;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShowImg() {
                return showImg;
            }

            public void setShowImg(String showImg) {
                this.showImg = showImg;
            }

            public String getServiceUrl() {
                return serviceUrl;
            }

            public void setServiceUrl(String serviceUrl) {
                this.serviceUrl = serviceUrl;
            }

            public double getShopPrice() {
                return shopPrice;
            }

            /**
             * The unit price with two decimals, e.g. 9.9 gives "9.90".
             */
            public String getShopPriceStr() {
                return CommonUtils.douStr(shopPrice);
            }

            public void setShopPrice(double shopPrice) {
                this.shopPrice = shopPrice;
            }

            public int getBuyCount() {
                return buyCount;
            }

            public void setBuyCount(int buyCount) {
                this.buyCount = buyCount;
            }
        }
    }
}
