/*
 * Response whose data is one DataBean rather than a list. The DataBean carries clientMc,
 * meterAddes and meterUseno header fields, a dataBuf_ascii string and a list of ListBean order
 * rows. The three Hint getters pass a header value to StringUtil.ciphertext1, with positions
 * derived from the string's length. On any exception, including a null field, they print the stack
 * trace and return the raw value instead.
 */
package com.norbero.bmt.bean;

import com.norbero.bmt.tools.StringUtil;

import java.util.List;

public class GasListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String dataBuf_ascii;

        private List<ListBean> list;

        private String clientMc;

        private String meterAddes;

        private String meterUseno;

        public String getMeterUseno() {
            return meterUseno;
        }

        public void setMeterUseno(String meterUseno) {
            this.meterUseno = meterUseno;
        }

        public String getMeterAddes() {
            return meterAddes;
        }

        public void setMeterAddes(String meterAddes) {
            this.meterAddes = meterAddes;
        }

        public String getClientMcHint(){
            try {
                // The arguments are fixed at 0 and 1, whatever the name's length.
                return StringUtil.ciphertext1(clientMc,0,1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return  clientMc;
        }
        public String getMeterUserNoHint(){
            try {

                // count is a third of the length, rounded down, and is used for both arguments: a
                // 10-character number gives count 3 and ciphertext1(value, 3, 3), while fewer than
                // 3 characters gives 0 and 0.
                int count=meterUseno.length()/3;
                return StringUtil.ciphertext1(meterUseno,count,count);
            } catch (Exception e) {
                // A null meterUseno throws at length(), so this path returns null.
                e.printStackTrace();
            }
            return  meterUseno;
        }

        public String getMeterAdddesHint(){
            try {
                // For a 12-character address, halfcount is 6 and count is 4, giving
                // ciphertext1(value, 6, 4); a 5-character address gives 2 and 1.
                int count=meterAddes.length()/3;
                int halfcount=meterAddes.length()/2;
                return StringUtil.ciphertext1(meterAddes,halfcount,count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return  meterAddes;
        }

        public String getDataBuf_ascii() {
            return dataBuf_ascii;
        }

        public void setDataBuf_ascii(String dataBuf_ascii) {
            this.dataBuf_ascii = dataBuf_ascii;
        }



        public String getClientMc() {
            return clientMc;
        }

        public void setClientMc(String clientMc) {
            this.clientMc = clientMc;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One order row. gasPrice, orderGas and orderCash are doubles that read 0.0 when unset,
         * while status and statusName are separate strings that the getters never link.
         */
        public static class ListBean {
            private String id;
            private String orderCode;
            private String orderTime;
            private double gasPrice;
            private double orderGas;
            private double orderCash;
            private String userCode;
            private String userNick;
            private String meterUserNo;
            private String status;
            private String clientMc;
            private String statusName;


            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public double getGasPrice() {
                return gasPrice;
            }

            public void setGasPrice(double gasPrice) {
                this.gasPrice = gasPrice;
            }

            public double getOrderGas() {
                return orderGas;
            }

            public void setOrderGas(double orderGas) {
                this.orderGas = orderGas;
            }

            public double getOrderCash() {
                return orderCash;
            }

            public void setOrderCash(double orderCash) {
                this.orderCash = orderCash;
            }

            public String getUserCode() {
                return userCode;
            }

            public void setUserCode(String userCode) {
                this.userCode = userCode;
            }

            public String getUserNick() {
                return userNick;
            }

            public void setUserNick(String userNick) {
                this.userNick = userNick;
            }

            public String getMeterUserNo() {
                return meterUserNo;
            }

            public void setMeterUserNo(String meterUserNo) {
                this.meterUserNo = meterUserNo;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getClientMc() {
                return clientMc;
            }

            public void setClientMc(String clientMc) {
                this.clientMc = clientMc;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }
        }
    }
}
