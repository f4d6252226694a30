package com.norbero.bmt.tab1.adapter;

import android.content.Context;

import com.norbero.bmt.bean.MsgListBean;

import java.util.List;

/**
 * Rows of the message centre's pages: the same title and time rows as the notices. The list may
 * be null (no messages yet): then there are no rows.
 */
public class MsgAdapter extends Msg1Adapter {

    public MsgAdapter(Context context, List<MsgListBean.DataBean> list) {
        super(context, list);
    }
}
