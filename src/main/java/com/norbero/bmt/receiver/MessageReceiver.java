/*
 * Handles the push SDK's callbacks. Registration, unregistration and tag results are turned into
 * status text that is logged and passed to show, which does nothing. Clicked or received messages
 * also log the value under "key" found in their custom JSON content. When the SDK reports a
 * notification as shown, the receiver builds and posts its own system notification, using the
 * custom content, when present, to decide which activity a tap opens. The only state kept is a
 * lazily fetched NotificationManager.
 */
package com.norbero.bmt.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.norbero.bmt.R;
import com.norbero.bmt.bean.Xgbean;

import org.json.JSONException;
import org.json.JSONObject;
import org.nutz.json.Json;

/**
 * 继承XGPushBaseReceiver的类MessageReceiver，处理推送的各项回调
 */
public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag for every log line written by this receiver.
     */
    public static final String LogTag = "TPushReceiver";

    /**
     * Fetched on the first shown notification and reused afterwards.
     */
    private NotificationManager notificationManager;

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // 注册结果
        if (context == null || message == null) {
            return;
        }

        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";

            // 在这里拿token
            message.getToken();

        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        // show has an empty body, so only the log line above is visible; the same holds for every
        // callback below.
        show(context, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // 取消注册
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        // 设置标签结果
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        // 删除标签结果
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {

        // Both arguments are dereferenced by the builder below, so either being null ends the
        // callback here.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        //通知在通知栏上展示的回调
        //notifiShowedRlt为通知内容
        initCustomPushNotificationBuilder(context, notifiShowedRlt);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Any other action type leaves text empty, and the empty string is still logged.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "通知被打开" + " :" + message;
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除" + " :" + message;
        }

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Custom content is optional: null or empty skips parsing, and malformed JSON only prints
        // a stack trace, so the log and show calls below still run.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both when "key" is absent and when it holds JSON null, so only a
                // real value is read.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        // The whole message's string form is prefixed to the log text; custom content is then
        // handled as in the click callback.
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 不做任何提示
    private void show(Context context, String text) {
    }

    private void initCustomPushNotificationBuilder(Context context, XGPushShowedResult notifiShowedRlt) {
        // Looked up once per receiver instance and cached in the field.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        //获取应用自定义点击行为
        Xgbean message = TextUtils.isEmpty(notifiShowedRlt.getCustomContent()) ? null
                : Json.fromJson(Xgbean.class, notifiShowedRlt.getCustomContent());
        // Vibration comes from the defaults flag, while sound is set separately to the default
        // notification ringtone.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // A tap opens the intent built by the parsed Xgbean, or an empty Intent when there was no
        // custom content.
        Intent intent = message != null ? message.getIntent(context) : new Intent();
        // Request code 0 is shared by every notification, and FLAG_UPDATE_CURRENT makes an
        // existing matching PendingIntent take this intent's extras, so an earlier notification
        // with a matching intent opens with the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher));

        //设置点击后取消Notification
        builder.setAutoCancel(true);
        builder.setContentTitle(notifiShowedRlt.getTitle());
        builder.setContentText(notifiShowedRlt.getContent());
        // The SDK's notification id is reused, so a second push with the same id replaces the
        // first in the status bar instead of adding another.
        notificationManager.notify(notifiShowedRlt.getNotifactionId(),
                builder.build());
    }

}
