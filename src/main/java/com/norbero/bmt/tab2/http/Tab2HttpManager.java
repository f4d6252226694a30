/*
 * Sends a request for one page of the logged-in user's orders and passes the parsed result, as the
 * given bean class, to the callback. The JSON body goes through BaseHttpManager.commonGetData
 * under the parameter name "jsonStr".
 */
package com.norbero.bmt.tab2.http;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.MeterListBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tools.Constant;

import org.json.JSONObject;

public class Tab2HttpManager extends BaseHttpManager {


	/**
	 * 充值订单
	 * @param meterBean
	 * @param requestResultCallback 返回的callback
	 */
	public static <T> void orderList(final BaseActivity baseActivity, MeterListBean.DataBean meterBean, int pageNo, final Class<T> bean, CommonRefreshViewCallback requestResultCallback) {
		// Any exception while building or sending is caught and dropped, so on such a failure this
		// method never notifies the callback.
		try {
			JSONObject obj = new JSONObject();
			obj.put("userCode", MainApplication.loginBean.getData().getId());
			// With no meter chosen, both meter keys are still sent, each as an empty string.
			obj.put("meterUserNo", meterBean == null ? "" : meterBean.getMeterUserNo());
			obj.put("meterAddId",  meterBean == null ? "" : meterBean.getMeterAddId());
			obj.put("pageNo", pageNo);
			obj.put("pageSize", Constant.PAGESIZE);
			commonGetData(baseActivity, "https://www.gasapp.example/bmt/mobile/order/list", requestResultCallback, bean, obj.toString(), "jsonStr");
		} catch (Exception e) {}
	}

}
