package com.norbero.bmt.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ThreadPoolTools;

/**
 * In-app web page: the extra "title" in the title bar and the page of the extra "url". Either may
 * be missing; without a url only the title bar shows. The url goes where ThreadPoolTools sends
 * requests (bmt.server).
 */
public class WebAct extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        String title = getIntent().getStringExtra(Constant.TITLE);
        initTitle(title == null ? "" : title);
        initView(getIntent().getStringExtra(Constant.URL));
    }

    private void initView(String url) {
        webView = (WebView) findViewById(R.id.web);
        if (StringUtil.isNull(url)) {
            webView.setVisibility(View.GONE);
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ThreadPoolTools.serverUrl(url));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void refreshView(BaseBean bean) {
        // The page loads itself; WebAct sends no request.
    }
}
