/*
 * Screen where the user picks a gas volume in m³ and pays for it through the ApPay or the
 * WXPayEntry path. A grid of preset amounts, whose last cell opens a free-entry field, and that
 * field's text watcher both write the amount field and then call initPrice. initPrice redraws the
 * volume and, when a meter is known, the unit price and total. The meter comes from
 * MainApplication and is refreshed by gasInfo, or it is picked in SelectListAct and returned
 * through onActivityResult. enter checks the meter and amount, then starts the path chosen by the
 * radio buttons.
 */
package com.norbero.bmt.tab3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.aliapi.ApPay;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.AlipayBean;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.MeterBean;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.bean.QqByTypeBean;
import com.norbero.bmt.bean.WxBean;
import com.norbero.bmt.callback.OnItemClickListener;
import com.norbero.bmt.callback.http.RequestResultCallback;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.obj.UserNo;
import com.norbero.bmt.tab2.SelectListAct;
import com.norbero.bmt.tab3.adapter.PayGasAdapter;
import com.norbero.bmt.tab3.http.Tab3HttpManager;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.QQuntils;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.wxapi.WXPayEntry;

/**
 * 在线用气
 *
 */

public class PayGasAct extends BaseActivity implements View.OnClickListener{

	private TextView txtPrice,txtPayPrice;
	/**
	 * The meter being paid for. While it is null, the price fields stay blank and enter refuses to
	 * pay.
	 */
	public MeterListBean.DataBean meterBean;
	private UserNo userNo;
	private WXPayEntry wxPay;
	private GridView gv;
	private PayGasAdapter adapterGV;
	private EditText edtGas;
	/**
	 * Created on the first ApPay payment, reused after that, and released in onDestroy.
	 */
	private ApPay apPay;
	/**
	 * The chosen volume as a whole number of m³, kept as a string. It starts at 20, and "0" means
	 * nothing has been entered yet, which enter rejects.
	 */
	private String amount="20";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_gas);
		AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
		ActivityTools.addDestoryActivity(this, getClass().getName());
		initTitle(getResources().getString(R.string.tab1_title1));
		initView();
		initPrice();
		// Must come after initView, which creates the adapter and the edit field that the
		// listeners attach to.
		setListener();
	}

	private void setListener() {
		adapterGV.setListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(int position, Object object) {
				// With no meter, a tap opens SelectListAct but still goes on to set the amount
				// below. The chosen meter comes back through onActivityResult.
				if (meterBean==null) {
					Intent intent = new Intent(PayGasAct.this, SelectListAct.class);
					startActivityForResult(intent, 2);
				}
				// The last grid cell is the custom-amount entry: it resets the amount to 0 and
				// shows the field with the keyboard. Any other cell uses its item value as the
				// amount and hides the field.
				if (position==adapterGV.getCount()-1) {
					amount = "0";
					edtGas.setText("");
					edtGas.setVisibility(View.VISIBLE);
					CommonUtils.showKeyboard(PayGasAct.this, edtGas);
				}else {
					amount = object.toString();
					edtGas.setVisibility(View.GONE);
					CommonUtils.hintKeyboard(PayGasAct.this, edtGas);
				}
				initPrice();
				adapterGV.notifyDataSetChanged();
			}
		});
		edtGas.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Clearing the field puts the amount back to "0", so the total is recomputed from
				// zero and enter asks for a volume again.
				if (StringUtil.isNotNull(arg0.toString())) {
					amount = arg0.toString();
					initPrice();
				}else{
					amount = "0";
					initPrice();
				}
			}
		});
	}

	private void initView() {
		wxPay = new WXPayEntry(this);
		userNo = new UserNo(this);
		txtPrice = (TextView) findViewById(R.id.price_txt);
		txtPayPrice = (TextView) findViewById(R.id.txt_price_pay);
		edtGas = (EditText) findViewById(R.id.edt_gas);
		adapterGV = new PayGasAdapter(this);
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapterGV);
		meterBean = MainApplication.meterBean;
		// A meter already stored in MainApplication is refreshed through gasInfo. onCreate still
		// calls initPrice right after, so the stored meter's price shows until the reply arrives.
		if (meterBean!=null) {
			gasInfo();
		}else {
			//加载用户信息
			userNo.init(meterBean);
			//加载费用信息
			initPrice();
		}
	}
	/**
	 * 发起微信支付
	 */
	@Override
	public void refreshView(BaseBean bean) {
		// Callback for the wx() request, which passes this activity. The meter's type is recorded
		// in MainApplication before the response goes to WXPayEntry.
		MainApplication.getInstance().setMeterType(meterBean.getMeterType());
		WxBean bean1=(WxBean)bean;
		wxPay.pay(bean1);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.enter://确定
				enter();
				break;
			case R.id.qq:
				// Asks for the contact of type "20" and passes the returned value to
				// QQuntils.pullToQQ.
				Tab4HttpManager.qqListByType(this, QqByTypeBean.class, "20", new RequestResultCallback() {
					@Override
					public void UrlResult(Object bean) {
						QQuntils.pullToQQ(((QqByTypeBean)bean).getData().getQq(),getApplicationContext());
					}
				});
				break;
			case R.id.ly_ap://支付宝支付
				// The two layouts act as one radio pair: tapping either one checks its own button
				// and unchecks the other.
				RadioButton rdbAp=(RadioButton)findViewById(R.id.rdb_ap);
				rdbAp.setChecked(true);
				RadioButton rdbWx=(RadioButton)findViewById(R.id.rdb_wx);
				rdbWx.setChecked(false);
				break;
			case R.id.ly_wx://微信支付
				RadioButton rdbAp1=(RadioButton)findViewById(R.id.rdb_ap);
				rdbAp1.setChecked(false);
				RadioButton rdbWx1=(RadioButton)findViewById(R.id.rdb_wx);
				rdbWx1.setChecked(true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts on result code 2 with data, whatever the request code. The "obj" extra replaces the
		// meter and the price is redrawn; a failed cast is only logged.
		if (resultCode==2) {
			if (data!=null) {
				try {
					meterBean = (MeterListBean.DataBean) data.getSerializableExtra("obj");
					//加载用户信息
					userNo.init(meterBean);
					//加载费用信息
					initPrice();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (apPay!=null) {
			apPay.remove();
		}
	}

	/**加载费用信息
	 */
	private void initPrice() {


		// Normalizes the amount: "020" becomes "20" and "00" becomes "0", so the "0" check in
		// enter also catches zeros typed with leading digits.
		amount = Integer.parseInt(amount)+"";
		//用气量
		String price = Integer.parseInt(amount) + "m³";
		// Keeps the first four characters of the label's current text as a fixed prefix and
		// replaces the rest, so the label must hold at least four characters. With amount 20 the
		// text becomes prefix plus "20m³", and both spans style only the part from index 4 on.
		SpannableString msp=new SpannableString(txtPrice.getText().toString().substring(0, 4)+price);
		//金额颜色
		msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.red)), 4, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//字体样式
		msp.setSpan(new AbsoluteSizeSpan(43), 4, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtPrice.setText(msp);
		if (meterBean!=null) {
			((TextView)findViewById(R.id.txt_price)).setText(meterBean.getGasPrice()+"(元/m³) ");
			// The total is the volume times the meter's unit price, formatted by
			// CommonUtils.douStr. For example, 20 m³ at 2.5 gives 50.0 before formatting.
			txtPayPrice.setText(CommonUtils.douStr(Integer.parseInt(amount)*meterBean.getGasPrice())+"元");
		}else {
			((TextView)findViewById(R.id.txt_price)).setText("");
			txtPayPrice.setText("");
		}
	}
	/**
	 * 单击确定键
	 */
	private void enter() {
		if (meterBean==null) {
			ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_gas_no));
			return;
		}
		if (amount.equals("0")) {
			ToastUtils.getShortToastByString(this, "请输入用气量");
			return;
		}
		RadioButton rdbAp=(RadioButton)findViewById(R.id.rdb_ap);
		// Any state other than rdb_ap checked, including neither button checked, takes the
		// WXPayEntry path.
		if (rdbAp.isChecked()) {
			alipay();
		}else {
			wx();
		}
	}
	/**
	 * 微信支付
	 */
	private void wx() {
		Tab3HttpManager.wxpay(this,meterBean,amount,WxBean.class,this);
	}
	/**
	 * 支付宝支付
	 */
	private void alipay() {
		Tab3HttpManager.alipay(this,meterBean,amount,AlipayBean.class,new CommonRefreshViewCallback() {
			@Override
			public void refreshView( Object bean) {
				MainApplication.getInstance().setMeterType(meterBean.getMeterType());
				final AlipayBean beans = (AlipayBean) bean;
				// The payment call is posted to the UI thread instead of running on whatever
				// thread delivers this callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (apPay==null) {
							apPay  = new ApPay(PayGasAct.this);
						}
						apPay.pay(beans.getData());
					}
				});
			}

			@Override
			public void errorData(String error) {
				PayGasAct.this.errorData(error);
				
			}

			@Override
			public void getDataTimeOut() {
				PayGasAct.this.getDataTimeOut();
				
			}
		});
	}
	
	/**
	 * 获取表信息
	 */
	private void gasInfo() {
		Tab3HttpManager.gasInfo(this,meterBean,MeterBean.class,new CommonRefreshViewCallback() {
			
			@Override
			public void refreshView(Object bean) {
				MeterBean meterBean1=(MeterBean)bean;
				// Only a reply that carries data replaces the meter. An empty reply, an error or a
				// timeout leaves the current meter and display unchanged.
				if (meterBean1!=null&&meterBean1.getData()!=null) {
					meterBean = meterBean1.getData();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//加载用户信息
							userNo.init(meterBean);
							//加载费用信息
							initPrice();
						}
					});
				}
				
			}
			
			@Override
			public void errorData(String error) {}
			
			@Override
			public void getDataTimeOut() {}
		});
	}
	
}
