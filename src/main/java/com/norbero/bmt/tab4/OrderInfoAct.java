/*
 * Shows one order's details: it requests the order whose identifier arrived in the launching
 * intent's "obj" extra, and the reply comes back through refreshView, which fills the item list
 * and the text fields. receipt confirms delivery and, on success, repeats the same detail request
 * with this activity as callback. Both paths therefore end in refreshView, the one method that
 * writes the screen.
 */
package com.norbero.bmt.tab4;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.OrderInfo;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tab4.adapter.OrderItemAdapter;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tab5.WareInfoAct;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.StringUtil;

public class OrderInfoAct extends BaseActivity {

	private ListView lv;
	private TextView txt,txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9;
	private TextView txtPlace1,txtPlace2,txtPlace3,txtPayType,txtPayTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_info);
		AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
		initView();
	}

	private void initView() {
		initTitle("订单详情");
		lv = (ListView) findViewById(R.id.lv);
		txt = (TextView) findViewById(R.id.txt);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		txt5 = (TextView) findViewById(R.id.txt5);
		txt6 = (TextView) findViewById(R.id.txt6);
		txt7 = (TextView) findViewById(R.id.txt7);
		txt8 = (TextView) findViewById(R.id.txt8);
		txt9 = (TextView) findViewById(R.id.txt9);
		txtPlace1= (TextView) findViewById(R.id.txt_place);
		txtPlace2= (TextView) findViewById(R.id.txt_place1);
		txtPlace3= (TextView) findViewById(R.id.txt_place2);
		txtPayType= (TextView) findViewById(R.id.pay_type_txt);
		txtPayTime= (TextView) findViewById(R.id.pay_time_txt);
		// The detail request is sent only after every view is bound, because its reply writes into
		// those fields through refreshView.
		Tab4HttpManager.orderInfo(this, getIntent().getStringExtra("obj"),
				OrderInfo.class, this);
	}

	@Override
	public void refreshView(BaseBean bb) {
		OrderInfo oResult = (OrderInfo) bb;
		// A null reply, or one without data, leaves the screen as the layout drew it; nothing is
		// cleared or hidden.
		if (oResult!=null&&oResult.getData()!=null) {
			// The adapter is given the whole order data object, not a list, and WareInfoAct.class
			// through setClass.
			OrderItemAdapter adapter=new OrderItemAdapter(this,oResult.getData());
			adapter.setClass(WareInfoAct.class);
			lv.setAdapter(adapter);
			txt.setText(oResult.getData().getOrderCode());
			txt1.setText(oResult.getData().getOrderTime());
			txt2.setText(oResult.getData().getPayTypeName());
			txt3.setText(oResult.getData().getYsEndTime());
			// With an empty end time the pay-type and time values and both of their labels are
			// hidden together, even though the values were already set just above.
			if(StringUtil.isNull(oResult.getData().getYsEndTime())){
				txt2.setVisibility(View.GONE);
				txt3.setVisibility(View.GONE);
				txtPayType.setVisibility(View.GONE);
				txtPayTime.setVisibility(View.GONE);
			}
			// The first and last amount rows both show getOrderCashStr behind a yuan sign, and the
			// middle row is fixed at ¥0. For a cash string of 25.00 the three rows read ¥25.00,
			// ¥0, ¥25.00.
			txt4.setText("¥"+oResult.getData().getOrderCashStr());
			txt5.setText("¥0");
			txt6.setText("¥"+oResult.getData().getOrderCashStr());
			// The shipping block ly3 is made visible only when a shipping number exists; otherwise
			// it keeps the visibility the layout gives it.
			if(!StringUtil.isNull(oResult.getData().getShipSn())){
				findViewById(R.id.ly3).setVisibility(View.VISIBLE);
				txt7.setText(oResult.getData().getShipSn());
				txt8.setText(oResult.getData().getShipSystemName());
				txt9.setText(oResult.getData().getShipTime());
			}
			txtPlace1.setText(oResult.getData().getConsignee());
			txtPlace2.setText(oResult.getData().getMobileHint());
			txtPlace3.setText(oResult.getData().getAddress());
			findViewById(R.id.place_img).setVisibility(View.GONE);
		}
	}

	/**
	 * 确认收货，成功后重新加载订单详情
	 */
	public void receipt(String orderCode) {
		// The reply body is not inspected, so any success callback is taken as a confirmed
		// delivery.
		Tab4HttpManager.orderReceip(this, orderCode, BaseBean.class, new CommonRefreshViewCallback() {
			@Override
			public void refreshView(Object o) {
				// The reload is posted with runOnUiThread, so the follow-up request and its view
				// updates start on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Tab4HttpManager.orderInfo(OrderInfoAct.this, getIntent().getStringExtra("obj"), OrderInfo.class, OrderInfoAct.this);
					}
				});
			}

			@Override
			public void errorData(String s) {
				// Errors and timeouts go straight to BaseActivity's handlers.
				OrderInfoAct.super.errorData(s);
			}

			@Override
			public void getDataTimeOut() {
				OrderInfoAct.super.getDataTimeOut();
			}
		});
	}

}
