/*
 * Shared keys and numbers. The string constants name values stored or passed between screens, such
 * as saved login data, a stored MAC address and extras carried between screens. RESULT and
 * RESULT_LOGIN are result codes. PAGESIZE is the fixed page size sent by Tab5HttpManager's paged
 * list requests.
 */
package com.norbero.bmt.tools;

public class Constant {
    public static final String LOGINBEAN = "loginBean";
    public static final String PRIVACYPOLICY = "privacyPolicy";
    public static final String GASADDRESS = "gasAddress";
    public static final String BLEMAC = "bleMac";
    public static final String WAREKEY = "wareKey";
    //标识
    public static final String TYPE = "type";
    //标题
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String OBJ = "obj";
    public static final String OBJ1 = "obj1";
    public static final String WHYE = "Why-e";
    //传值用
    public static final String RECEIPTPLACE = "ReceiptPlace";
    public static final String ORDERCODE = "orderCode";


    /**
     * Result codes returned to a calling screen; RESULT_LOGIN marks a return from login.
     */
    public static final int RESULT = 2;                 //result返回值
    //登录返回
    public static final int RESULT_LOGIN = 1;

    //分页用
    public static final int PAGESIZE = 15;
}
