package com.norbero.bmt.callback.http;

/**
 * Receives the parsed bean of a successful request.
 */
public interface RequestResultCallback {
    void UrlResult(Object obj);
}
