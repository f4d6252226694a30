package com.norbero.bmt.callback.view;

import com.norbero.bmt.bean.BaseBean;

/**
 * A screen's update with a successful response, on the UI thread.
 */
public interface IMActivityView {
    void refreshView(BaseBean bean);
}
