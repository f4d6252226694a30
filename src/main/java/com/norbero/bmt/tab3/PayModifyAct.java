/*
 * Screen that pays the fee for a modified order. initView sets up a WebView and reads orderCode
 * and type from the launching intent. getInfo then fetches the order's details and fills in the
 * fee, meterAddId, the returned order id and the page shown in the WebView. enter pays through
 * ApPay or WXPayEntry using the orderCode and meterAddId from that reply. Both payment paths set
 * the meter type to "10" before paying.
 */
package com.norbero.bmt.tab3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.aliapi.ApPay;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.AlipayBean;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.ModifyOrderDetailBean;
import com.norbero.bmt.bean.QqByTypeBean;
import com.norbero.bmt.bean.WxBean;
import com.norbero.bmt.callback.http.RequestResultCallback;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tab3.http.Tab3HttpManager;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.QQuntils;
import com.norbero.bmt.wxapi.WXPayEntry;

/**
 * 修改订单费用支付
 *
 */

public class PayModifyAct extends BaseActivity implements View.OnClickListener{

	private TextView txtPayPrice;
	private WXPayEntry wxPay;
	private ApPay apPay;
	private WebView webview;
	private LinearLayout ll_bottem;
	/**
	 * Starts as the intent's "orderCode" extra and is replaced by the worderId returned from
	 * getInfo.
	 */
	String orderCode;
	/**
	 * Set only from the getInfo reply, so both payment requests use the value from that reply once
	 * it has arrived.
	 */
	String meterAddId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify);
		AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
		ActivityTools.addDestoryActivity(this, getClass().getName());
		initTitle(getResources().getString(R.string.tab1_title19));
		initView();
		initPrice();
	}

	private void initView() {
		wxPay = new WXPayEntry(this);
		webview = (WebView) findViewById(R.id.wb);
        WebSettings settings = webview.getSettings();
        // Built-in zoom with its on-screen buttons hidden leaves pinch zoom, and wide viewport
        // with overview mode fits the page to the screen width.
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        webview.setWebChromeClient(new WebChromeClient());
        // A download started by the page is not fetched here; its URL is handed to whatever app
        // handles ACTION_VIEW.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Setting a WebViewClient keeps link navigation inside this WebView; both overrides do
        // nothing.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {}
            @Override
            public void onPageFinished(WebView view, String url) {}
        });
		
		txtPayPrice = (TextView) findViewById(R.id.tv_price_pay);
		ll_bottem = (LinearLayout) findViewById(R.id.ll);
		orderCode = getIntent().getStringExtra("orderCode");
		String type = getIntent().getStringExtra("type");
		// Only type "35" shows the bottom bar; a missing or different type hides it.
		if (type!=null&&type.equals("35")) {
			ll_bottem.setVisibility(View.VISIBLE);
		}else {
			ll_bottem.setVisibility(View.GONE);
		}
		getInfo();
	}
	/**
	 * 发起微信支付
	 */
	@Override
	public void refreshView(BaseBean bean) {
		// Callback for wx(), which passes this activity. The meter type is always "10" here rather
		// than taken from a meter.
		MainApplication.getInstance().setMeterType("10");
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
			default:
				break;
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

	/**
	 * 单击确定键
	 */
	private void enter() {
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
		Tab3HttpManager.modifyWxpay(this,orderCode,meterAddId,WxBean.class,this);
	}
	/**
	 * 支付宝支付
	 */
	private void alipay() {
		Tab3HttpManager.modifyAlipay(this,orderCode,meterAddId,AlipayBean.class,new CommonRefreshViewCallback() {
			@Override
			public void refreshView( Object bean) {
				MainApplication.getInstance().setMeterType("10");
				final AlipayBean beans = (AlipayBean) bean;
				// The payment call is posted to the UI thread. apPay is created on first use,
				// reused afterwards and released in onDestroy.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (apPay==null) {
							apPay  = new ApPay(PayModifyAct.this);
						}
						apPay.pay(beans.getData());
					}
				});
			}

			@Override
			public void errorData(String error) {
				// Errors and timeouts are forwarded to the activity's own handlers.
				PayModifyAct.this.errorData(error);
				
			}

			@Override
			public void getDataTimeOut() {
				PayModifyAct.this.getDataTimeOut();
				
			}
		});
	}
	
	/**
	 * 获取信息
	 */
	private void getInfo() {
		Tab3HttpManager.getModifyInfo(this,orderCode,ModifyOrderDetailBean.class,new CommonRefreshViewCallback() {
			
			@Override
			public void refreshView(final Object bean) {
				final ModifyOrderDetailBean detailBean=(ModifyOrderDetailBean)bean;
				// A reply without data changes nothing: the fee stays blank, meterAddId stays
				// unset and the WebView stays empty.
				if (detailBean!=null&&detailBean.getData()!=null) {
					// All reply fields are applied together on the UI thread: the fee label,
					// meterAddId, orderCode and the srv_url page.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtPayPrice.setText(detailBean.getData().getWorkFee()+"元");
							meterAddId = detailBean.getData().getAddId();
							orderCode = detailBean.getData().getWorderId();
							webview.loadUrl(detailBean.getData().getSrv_url());
						}
					});
					
				}
			}
			@Override
			public void errorData(String error) {PayModifyAct.this.errorData(error);}
			@Override
			public void getDataTimeOut() {PayModifyAct.this.getDataTimeOut();}
		});
	}


	private void initPrice() {
	}
}
