/*
 * Shows a modal dialog asking the user to accept the user agreement and privacy policy before
 * using the app. The dialog cannot be closed by the back key or by touching outside it. Two
 * tappable spans in its text open WebAct with the matching document. The agree and disagree
 * controls post MessageEvent "agree" or "disagree" to the default EventBus and do not dismiss the
 * dialog themselves, so the subscriber decides what happens next. In onStart the window is sized
 * to a fraction of the screen.
 */
package com.norbero.bmt.main.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.event.MessageEvent;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.tools.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class PrivacyPolicyFgm extends DialogFragment {
    private Button bt_agree;
    private TextView tv_disagree;
    private String url;
    private TextView tv2;

    /**
     * Puts the url into the arguments Bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static PrivacyPolicyFgm newInstance(String url){
        PrivacyPolicyFgm privacyCallFgm=new PrivacyPolicyFgm();
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        privacyCallFgm.setArguments(bundle);
        return privacyCallFgm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so instances must be created through
        // newInstance.
        url=arguments.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fgm_privacy_policy, container, false);
        // Together with the key listener below, these calls leave the agree and disagree controls
        // as the only ways to respond.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, while other keys return false and keep
                // their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        tv_disagree = (TextView) inflate.findViewById(R.id.tv_disagree);
        bt_agree = (Button) inflate.findViewById(R.id.bt_agree);
        tv2 = (TextView) inflate.findViewById(R.id.tv2);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("在使用我们的产品和服务前，请您先阅读并了解《用户协议》和《隐私政策》。");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebAct.class)
                        .putExtra("title", getResources().getString(R.string.registration_agreement))
                        .putExtra("url",  "http://www.app-portal.example/portal/mobile/cms/content/register/agreement"));

            }
            public void updateDrawState(TextPaint ds) { //定义超链接的样式
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_blue));
                ds.setUnderlineText(true);    // 设置下划线
            }
        },21,27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), WebAct.class)
                        .putExtra("title", getResources().getString(R.string.privacy_policy))
                        .putExtra("url", "http://www.app-portal.example/portal/mobile/cms/content/intimity/policy"));

            }
            public void updateDrawState(TextPaint ds) { //定义超链接的样式
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_blue));
                ds.setUnderlineText(true);    // 设置下划线
            }
        },28,34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv2.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap posts a new event, even if one was already posted, and the dialog
                // stays open.
                EventBus.getDefault().post(new MessageEvent("agree"));
            }
        });
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("disagree"));
            }
        });

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is applied in onStart, when the dialog window exists, because setLayout needs a
        // live window.
        resizeDialogFragment();
    }
    private void resizeDialogFragment(){
        Dialog dialog=getDialog();
        if (dialog!=null){
            Window window=dialog.getWindow();
            WindowManager.LayoutParams layoutParams=getDialog().getWindow().getAttributes();
            // Each size is multiplied before it is divided, in integer pixels. For example, a
            // 1920×1080 screen gives a height of 1920*16/32 = 960 and a width of 1080*7/9 = 840.
            layoutParams.height=ScreenUtils.getScreenHeight(getContext())*16/32;
            layoutParams.width=ScreenUtils.getScreenWidth(getContext())*7/9;
            if (window!=null){
                window.setLayout(layoutParams.width,layoutParams.height);
            }
        }

    }
}
