/*
 * A spinner dialog with fixed content; start and stop check isShowing, so repeated calls do not
 * show or dismiss twice, and start skips a finishing Activity.
 */
package com.norbero.bmt.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.norbero.bmt.R;

/**
 * The waiting dialog shown while a request runs: a spinner and a line of text ("加载中..." until
 * setMessage changes it).
 */
public class CustomProgressDialog extends Dialog {

    private TextView txtMsg;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_progress);
        txtMsg = (TextView) findViewById(R.id.progress_msg);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示，所在页面已关闭时不显示
     */
    public void startProgressDialog() {
        Context context = getContext();
        // Unwraps nested wrappers, such as a themed context, until an Activity or a plain Context
        // is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    public void setMessage(String message) {
        txtMsg.setText(message);
    }

    public void stopProgressDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
