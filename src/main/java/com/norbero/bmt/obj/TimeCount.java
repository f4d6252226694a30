/*
 * Counts down on a TextView: each tick shows whole seconds left on a shape_gray_cor background and
 * keeps it unclickable, and the finish restores the prompt, the shape_org_cor background and
 * clickability.
 */
package com.norbero.bmt.obj;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.norbero.bmt.R;

public class TimeCount extends CountDownTimer {
    private TextView textView;

    public TimeCount(long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
    }

    /**
     * Must be called before start, since onTick and onFinish use the view without a null check.
     */
    public void setTextView(TextView textView){
        this.textView = textView;
        textView.setClickable(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division drops the fraction, e.g. 59,500 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒");
        textView.setBackgroundResource(R.drawable.shape_gray_cor);
    }

    @Override
    public void onFinish() {
        textView.setText("获取验证码");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.shape_org_cor);
    }
}
