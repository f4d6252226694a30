/*
 * Holds the goods rows of one reply. The outer class adds a list of DataBean to the inherited
 * message. Each DataBean carries a goods' list fields and, when read as a detail, its HTML
 * description, banner pictures and reviews. The *Str getters format the two prices on each call,
 * and buyCount is stored on the same object as the chosen quantity before it is passed on.
 */
package com.norbero.bmt.bean;

import com.norbero.bmt.tools.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of goods (goods/list); the same DataBean is a goods' detail (goods/fetch) and is passed
 * to PayOrderAct with the chosen buyCount, so it is Serializable. isBest is "1" for a recommended
 * goods.
 */
public class WareGoodBean extends BaseBean {

    /**
     * Null until setData; for a list reply it holds one page of rows.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Fields that are never set stay at their Java defaults: null for strings and lists, 0 for
     * numbers.
     */
    public static class DataBean implements Serializable {
        private String code;
        private String name;
        private String showImg;
        /**
         * Comparing with "1".equals(isBest) treats null as not recommended.
         */
        private String isBest;
        /**
         * reviewCount and saleCount are counts as the server sent them; nothing here derives them
         * from reviewList.
         */
        private int reviewCount;
        private int saleCount;
        /**
         * Both prices are raw doubles; the *Str getters format them without changing the fields.
         */
        private double shopPrice;
        private double marketPrice;
        /**
         * No range is checked here; a zero or negative count is stored as given.
         */
        private int buyCount;
        /**
         * 商品详情 (HTML)
         */
        private String description;
        /**
         * The detail's pictures, shown as a banner.
         */
        private List<ADInfo.DataBean> list;
        /**
         * EvaluateListBean.DataBean is Serializable, so these rows can travel with this DataBean.
         */
        private List<EvaluateListBean.DataBean> reviewList;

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

        public String getIsBest() {
            return isBest;
        }

        public void setIsBest(String isBest) {
            this.isBest = isBest;
        }

        public int getReviewCount() {
            return reviewCount;
        }

        public void setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }

        public double getShopPrice() {
            return shopPrice;
        }

        /**
         * The shop price with two decimals, e.g. 9.9 gives "9.90".
         */
        public String getShopPriceStr() {
            return CommonUtils.douStr(shopPrice);
        }

        public void setShopPrice(double shopPrice) {
            this.shopPrice = shopPrice;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        /**
         * The market price with two decimals.
         */
        public String getMarketPriceStr() {
            return CommonUtils.douStr(marketPrice);
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public int getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(int buyCount) {
            this.buyCount = buyCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<ADInfo.DataBean> getList() {
            return list;
        }

        public void setList(List<ADInfo.DataBean> list) {
            this.list = list;
        }

        public List<EvaluateListBean.DataBean> getReviewList() {
            return reviewList;
        }

        public void setReviewList(List<EvaluateListBean.DataBean> reviewList) {
            this.reviewList = reviewList;
        }
    }
}
