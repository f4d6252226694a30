package com.norbero.bmt.callback.view;

/**
 * What a screen does with a request: the parsed bean, the server's error message, or a time-out.
 */
public interface CommonRefreshViewCallback {
    void refreshView(Object objBean);

    void errorData(String message);

    void getDataTimeOut();
}
