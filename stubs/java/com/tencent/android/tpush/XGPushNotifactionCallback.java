/*
 * Stand-in for the push SDK (no registry serves it): told of each notification before it shows.
 */
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
