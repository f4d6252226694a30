/*
 * Stand-in for the push SDK's XGPushManager (no registry serves it; the push service is not rebuilt):
 * registration and the bound account are kept on the device, and each result is sent to the app's
 * push receiver as the broadcast XGPushBaseReceiver turns into its callback.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_NOTIFY = "notify";
    public static final String EXTRA_NOTIFY_ID = "notifyId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";

    private static XGPushNotifactionCallback notifactionCallback;

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    static XGPushNotifactionCallback getNotifactionCallback() {
        return notifactionCallback;
    }

    /** Registers the device: a token made once and kept. */
    public static void registerPush(Context context) {
        feedback(context, TYPE_REGISTER, token(context), prefs(context).getString(EXTRA_ACCOUNT, null));
    }

    /** Registers the device under an account. */
    public static void bindAccount(Context context, String account) {
        prefs(context).edit().putString(EXTRA_ACCOUNT, account).commit();
        feedback(context, TYPE_REGISTER, token(context), account);
    }

    /** Removes the account the device was bound to. */
    public static void delAccount(Context context, String account) {
        SharedPreferences prefs = prefs(context);
        if (account != null && account.equals(prefs.getString(EXTRA_ACCOUNT, null))) {
            prefs.edit().remove(EXTRA_ACCOUNT).commit();
        }
        feedback(context, TYPE_UNREGISTER, token(context), null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    private static String token(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(EXTRA_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(EXTRA_TOKEN, token).commit();
        }
        return token;
    }

    private static void feedback(Context context, String type, String token, String account) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }
}
