/*
 * Asks the server for the newest Android version and handles the answer on the UI thread. The
 * answer's data is stored for the rest of the app and compared with AppTools.getVersionCode. It is
 * then either offered in an update dialog or, on a manual check only, reported as current. The
 * request goes through commonGetData with the JSON {"type":"android"} sent under the name jsonStr,
 * and the reply arrives cast to a VersionBean.
 */
package com.norbero.bmt.update.http;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.base.BaseHttpManager;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.bean.VersionBean;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.tools.AppTools;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.update.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version check. The reply's data is the newest version; it is kept in MainApplication.updateInfo
 * (SetAct shows "New" from it) and a newer one is offered in a dialog whose confirm opens the
 * download address in the browser.
 */
public class UpdateHttpManager extends BaseHttpManager {

    /**
     * manual: started by the user (settings), so a progress dialog shows, "已是最新版本" is toasted
     * and errors are toasted. At start (false) nothing shows unless a newer version exists.
     */
    public static void update(final BaseActivity activity, final boolean manual) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "android");
            // The activity goes in only for a manual check; at start null is passed, so nothing on
            // screen marks the check as running.
            commonGetData(manual ? activity : null, "https://api.gasapp.example/bmt/mobile/app/version", new CommonRefreshViewCallback() {
                @Override
                public void refreshView(Object obj) {
                    final VersionBean bean = (VersionBean) obj;
                    // showResult builds an AlertDialog and toasts, so it is moved onto the UI
                    // thread whatever thread delivers the reply.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResult(activity, bean == null ? null : bean.getData(), manual);
                        }
                    });
                }

                @Override
                public void errorData(String message) {
                    // At start failures stay silent; only a check the user asked for hands the
                    // message or the time-out on to the activity's own handlers.
                    if (manual) {
                        activity.errorData(message);
                    }
                }

                @Override
                public void getDataTimeOut() {
                    if (manual) {
                        activity.getDataTimeOut();
                    }
                }
            }, VersionBean.class, jsonObject.toString(), "jsonStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showResult(final BaseActivity activity, final UpdateInfo info, boolean manual) {
        // A null info leaves the last stored value in place, and storing comes before the
        // finishing check so MainApplication.updateInfo stays current even when no dialog can be
        // shown.
        if (info != null) {
            MainApplication.updateInfo = info;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Only a strictly higher version code counts: 12 against an installed 11 opens the dialog,
        // while 11 against 11, or a null info, falls through to the toast on a manual check.
        if (info != null && info.getCurrentVersion() > AppTools.getVersionCode(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(StringUtil.isNull(info.getContent()) ? "V" + info.getVersionName() : info.getContent())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            download(activity, info.getDownloadUrl());
                        }
                    })
                    .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (manual) {
            ToastUtils.getShortToastByString(activity, "已是最新版本");
        }
    }

    /**
     * The browser downloads the new package.
     */
    private static void download(BaseActivity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
