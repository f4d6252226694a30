package com.norbero.bmt.tab1.adapter;

import android.content.Context;

import com.norbero.bmt.bean.NewsBean;

import java.util.List;

/**
 * CMS content rows: the same title and time rows as the notices.
 */
public class NewsAdapter extends Msg1Adapter {

    public NewsAdapter(Context context, List<NewsBean.DataBean> list) {
        super(context, list);
    }
}
