package com.norbero.bmt.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a chat with a customer-service QQ number in the QQ app.
 */
public class QQuntils {

    public static void pullToQQ(String qq, Context context) {
        if (StringUtil.isNull(qq)) {
            ToastUtils.getShortToastByString(context, "暂无客服QQ");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim()));
        // The caller may hand over the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.getShortToastByString(context, "请先安装QQ");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.getShortToastByString(context, "请先安装QQ");
        }
    }
}
