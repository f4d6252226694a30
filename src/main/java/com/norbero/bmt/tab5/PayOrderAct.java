/*
 * Confirms an order for one goods item and pays for it through Alipay or WeChat. The item comes
 * from the "obj" extra and an existing order, if any, from "obj1". The address comes from "place"
 * or MainApplication.placeBean and can be replaced by a result with code 2. On enter, orderInsert
 * runs first when no order exists, and refreshView then stores the order and starts the chosen
 * payment. alipay() and wx() each fetch their payment parameters once, cache them, and reuse them
 * on later presses. A failed payment request opens WareListAct.
 */
package com.norbero.bmt.tab5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norbero.bmt.R;
import com.norbero.bmt.aliapi.ApPay;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.AlipayBean;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.OrderInfo;
import com.norbero.bmt.bean.PlaceBean;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.bean.WxBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.obj.Place;
import com.norbero.bmt.tab5.http.Tab5HttpManager;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.wxapi.WXPayEntry;

/**
 * 支付订单
 */
public class PayOrderAct extends BaseActivity {
    private Place place;
    /**
     * Its id is sent to orderInsert. enter() will not go on while this is null.
     */
    private PlaceBean.DataBean placeInfo;
    private TextView txt, txt1;
    private ApPay apPay;
    private WXPayEntry wxPay;
    private WareGoodBean.DataBean info;
    /**
     * Null until an order exists. Once it is set, enter() skips orderInsert, so a second press
     * pays the same order.
     */
    private OrderInfo.DataBean orderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_order);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        ActivityTools.addDestoryActivity(this, getClass().getName());
        initView();
        initData();
    }

    private void initView() {
        initTitle("确认订单");
        txt = findViewById(R.id.txt);
        txt1 = findViewById(R.id.txt1);
        place = new Place(this);
    }

    private void initData() {
        placeInfo = (PlaceBean.DataBean) getIntent().getSerializableExtra("place");
        if (placeInfo != null) {
            place.init(placeInfo);
        } else {
            place.init();
            // Falls back to the application-wide address, which can also be null. enter() checks
            // for that.
            placeInfo = MainApplication.placeBean;
        }
        wxPay = new WXPayEntry(this);
        info = (WareGoodBean.DataBean) getIntent().getSerializableExtra("obj");
        orderInfo = (OrderInfo.DataBean) getIntent().getSerializableExtra("obj1");
        // info is used without a null check, so the launching intent has to carry the "obj" extra.
        Picasso.with(this).load(info.getShowImg()).config(Bitmap.Config.ARGB_8888).into((ImageView) findViewById(R.id.image));
        txt.setText(info.getName());
        txt1.setText("¥" + info.getShopPriceStr());
        // The total is the price times the buy count, as the server computes the order's cash.
        ((TextView) findViewById(R.id.textView3)).setText("实付款¥" + CommonUtils.douStr(info.getShopPrice() * info.getBuyCount()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data replaces the address. Any other result keeps the current
        // one.
        if (resultCode == 2) {
            if (data != null) {
                placeInfo = (PlaceBean.DataBean) data.getSerializableExtra("obj");
                place.init(placeInfo);
            }
        }
    }

    @Override
    public void refreshView(BaseBean obj) {
        // Only the orderInsert call in enter() passes this activity as its callback, because the
        // payment requests use their own callbacks. The radio button that is checked when the
        // response arrives picks the payment method.
        orderInfo = ((OrderInfo) obj).getData();
        if (((RadioButton) findViewById(R.id.rdb_ap)).isChecked()) {
            alipay();
        } else {
            wx();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The two radio buttons are set by hand as a pair, so tapping either row leaves
            // exactly that one checked.
            case R.id.ly_ap:
                ((RadioButton) findViewById(R.id.rdb_ap)).setChecked(true);
                ((RadioButton) findViewById(R.id.rdb_wx)).setChecked(false);
                break;
            case R.id.ly_wx:
                ((RadioButton) findViewById(R.id.rdb_ap)).setChecked(false);
                ((RadioButton) findViewById(R.id.rdb_wx)).setChecked(true);
                break;
            case R.id.enter:
                enter();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apPay != null) {
            // Releases the Alipay helper only if a payment ever created it.
            apPay.remove();
        }
    }


    private void enter() {
        if (placeInfo == null) {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_place));
            return;
        }
        if (orderInfo == null) {
            // The order is built from info, which carries the buy count set on the details screen.
            Tab5HttpManager.orderInsert(this, info, placeInfo.getId(), OrderInfo.class, this);
        } else {
            if (((RadioButton) findViewById(R.id.rdb_ap)).isChecked()) {
                alipay();
            } else {
                wx();
            }
        }

    }

    /**
     * Cached Alipay response. Once it is set, later presses pay again without a new request.
     */
    private AlipayBean alipayBean;

    private void alipay() {
        if (alipayBean != null) {
            if (apPay == null) {
                apPay = new ApPay(this);
            }
            apPay.pay(alipayBean.getData());
        } else {
            // Sends the order code and the cash string from orderInfo, so this needs an order to
            // exist first.
            Tab5HttpManager.orderAlipay(this, orderInfo.getOrderCode(), orderInfo.getOrderCashStr(), AlipayBean.class, new CommonRefreshViewCallback() {

                @Override
                public void refreshView(Object obj) {
                    MainApplication.getInstance().setMeterType("8");
                    alipayBean = (AlipayBean) obj;
                    // The payment is started through runOnUiThread, so it runs on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (apPay == null) {
                                apPay = new ApPay(PayOrderAct.this);
                            }
                            apPay.pay(alipayBean.getData());
                        }
                    });
                }

                @Override
                public void errorData(String message) {
                    // PayOrderAct.super reaches BaseActivity's handler. A plain errorData call
                    // here would resolve to this anonymous callback.
                    PayOrderAct.super.errorData(message);
                    // After the base handling, the goods list is opened on top. This screen is not
                    // finished.
                    startActivity(new Intent(PayOrderAct.this, WareListAct.class));
                }

                @Override
                public void getDataTimeOut() {
                    PayOrderAct.super.getDataTimeOut();
                }
            });
        }
    }

    /**
     * Cached WeChat payment parameters, reused in the same way as alipayBean.
     */
    private WxBean bean;

    private void wx() {
        if (bean != null) {
            wxPay.pay(bean);
        } else {
            // Mirrors the Alipay path: cache the response, then pay on the main thread.
            Tab5HttpManager.orderWx(this, orderInfo.getOrderCode(), orderInfo.getOrderCashStr(), WxBean.class, new CommonRefreshViewCallback() {
                @Override
                public void refreshView(Object obj) {
                    MainApplication.getInstance().setMeterType("8");
                    bean = (WxBean) obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wxPay.pay(bean);
                        }
                    });
                }

                @Override
                public void errorData(String message) {
                    PayOrderAct.super.errorData(message);
                    startActivity(new Intent(PayOrderAct.this, WareListAct.class));
                }

                @Override
                public void getDataTimeOut() {
                    PayOrderAct.super.getDataTimeOut();
                }
            });
        }
    }

}
