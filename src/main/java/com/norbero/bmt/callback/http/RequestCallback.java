package com.norbero.bmt.callback.http;

/**
 * Outcome of one request sent by ThreadPoolTools. Called on the worker thread.
 */
public interface RequestCallback {
    void getDataSuccess(String successMessage);

    void getDataFailTimeOut();

    void getDataFail(String errorMessage);
}
