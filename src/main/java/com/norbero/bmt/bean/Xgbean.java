package com.norbero.bmt.bean;

import android.content.Context;
import android.content.Intent;

import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.StringUtil;

/**
 * The custom content of a push message: what a tap on its notification opens. With a url, the web
 * page (title as its screen title); without, the app's home screen.
 */
public class Xgbean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Intent getIntent(Context context) {
        Intent intent;
        if (StringUtil.isNotNull(url)) {
            intent = new Intent(context, WebAct.class)
                    .putExtra(Constant.TITLE, title)
                    .putExtra(Constant.URL, url);
        } else {
            intent = new Intent(context, MainAct.class);
        }
        // Started from a notification, outside any task of the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
