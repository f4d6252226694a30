/*
 * Stand-in for the push SDK (no registry serves it; the push service is not rebuilt): the app's
 * receiver gets the push broadcasts (XGPushManager.ACTION_PUSH_MESSAGE and ACTION_FEEDBACK) and this
 * class turns each into its callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    /**
     * In this stub onReceive reads only the PUSH_MESSAGE and FEEDBACK broadcasts sent by this
     * stub's XGPushManager, and it never calls onSetTagResult, onDeleteTagResult or
     * onNotifactionClickedResult, unlike the SDK, which reports tag results and notification taps
     * through those callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(action)) {
            String title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
            String content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
            String customContent = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
            if (intent.getBooleanExtra(XGPushManager.EXTRA_NOTIFY, false)) {
                int id = intent.getIntExtra(XGPushManager.EXTRA_NOTIFY_ID, 0);
                XGPushNotifactionCallback callback = XGPushManager.getNotifactionCallback();
                if (callback != null) {
                    callback.handleNotify(new XGNotifaction(id, title, content, customContent));
                }
                onNotifactionShowedResult(context, new XGPushShowedResult(id, title, content, customContent));
            } else {
                onTextMessage(context, new XGPushTextMessage(title, content, customContent));
            }
        } else if (XGPushManager.ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, SUCCESS);
            String type = intent.getStringExtra(XGPushManager.EXTRA_TYPE);
            if (XGPushManager.TYPE_REGISTER.equals(type)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult(
                        intent.getStringExtra(XGPushManager.EXTRA_TOKEN), intent.getStringExtra(XGPushManager.EXTRA_ACCOUNT)));
            } else if (XGPushManager.TYPE_UNREGISTER.equals(type)) {
                onUnregisterResult(context, errorCode);
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
