/*
 * Static helpers shared across the app's screens. They cover click debouncing, network checks, dp
 * and sp to pixel conversion, soft keyboard control, GridView height fixing, and input filtering
 * and validation for text fields, MAC addresses and six-digit post codes. There are also
 * formatting helpers for MAC strings, two-decimal amounts and hex-to-UTF-8 text. The only shared
 * state is lastClickTime, which isFastDoubleClick reads and updates on every call from any screen.
 * Everything else is stateless and works on the arguments passed in.
 */
package com.norbero.bmt.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.norbero.bmt.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {
    /**
     * Time of the last accepted click in epoch milliseconds. It is shared by every caller, so a
     * click on one screen also debounces a click on another.
     */
    private static long lastClickTime;

    /**
     * 判断两次点击间隔
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click counts as a repeat only when it falls strictly between 0 and 800 ms after the
        // last accepted one. Rejected clicks do not move lastClickTime. For example, clicks at
        // 1000, 1500 and 1900 ms give false, true, then false, because 1900 is measured from 1000,
        // not from 1500.
        if ( 0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 判断网络连接
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // The application context is used for the system service lookup, so any context works
        // here, including an Activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A non-null active network that reports itself available counts as connected. No
            // active network, or no ConnectivityManager, gives false.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getWidth(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 用用于GridView里的固定的高度
     *
     * @param context
     * @param gridView
     * @param num      参与计算的item数量
     * @param height   额外增加的高度(dp)
     */
    public static void measuredHeight(Context context, GridView gridView, int num, int height) {
        // Without an adapter there is nothing to measure, and the layout is left unchanged.
        Adapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each of the first num item views is measured with no size limit, and its height is added
        // on its own, whatever the grid's column count. num must not exceed the adapter's item
        // count.
        for (int i = 0; i < num; i++) {
            View view = adapter.getView(i, null, gridView);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The summed item heights plus the extra dp margin, converted to pixels, become a fixed
        // layout height. This lets the grid show all measured rows without scrolling itself.
        params.height = totalHeight + dip2px(context, height);
        gridView.setLayoutParams(params);
        gridView.requestLayout();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // with density 3.0, 10.2 dp gives 30.6 + 0.5 = 31.1, which becomes 31.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as dip2px, but it uses scaledDensity, so the user's font size setting
        // changes the result.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 显示键盘
     * @param context
     */
    public static void showKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // showing hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘
     * @param context
     * @param edittext
     */
    public static void showKeyboard(Context context,EditText edittext){
        /*打开软件盘 需要获取到焦点*/
        edittext.setFocusable(true);
        // The field must be focusable and hold focus before showSoftInput, or the input method has
        // no view to attach to.
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edittext, 0);
    }

    /**
     * 隐藏键盘
     * @param context
     * @param edittext
     */
    public static void hintKeyboard(Context context,EditText edittext){
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the field's window token, so the field must be attached to a window for
        // this to have any effect.
        inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }


    /**
     * 关闭软键盘
     * @param activity
     */
    public static void closeKeyboard(Activity activity){
        // peekDecorView returns null when the window has no decor view yet. In that case there is
        // nothing to hide, and the call is skipped.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 关闭软键盘
     * @param new_pwd_et
     * @param context
     */
    public static void closeKeybord(EditText new_pwd_et,Context context)
    {
        InputMethodManager imm = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(new_pwd_et.getWindowToken(), 0);
    }

    //检测微信是否安装
    public static boolean isWXInstalled(Context context, IWXAPI wxapi) {
        if(wxapi.isWXAppInstalled()) {
            return true;
        } else {
            // When WeChat is missing, the user sees a short toast as well as getting false back.
            ToastUtils.getShortToastByString(context, context.getResources().getString(R.string.toast_install_wx));
            return false;
        }
    }

    /**
     * 过滤文字输入框中的特殊符号
     * @param text
     */
    public static void addTextChanged(EditText text){
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field's current text is filtered on every change. Calling setText fires this
                // listener again, but on that pass the text already equals its filtered form, so
                // the recursion stops after one round. The cursor is then moved to the end.
                String input = text.getText().toString();
                String output = stringFilter(input);
                if (!input.equals(output)) {
                    text.setText(output);
                    text.setSelection(output.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Removes every character that is not an ASCII letter, an ASCII digit or a character in
        // the CJK range U+4E00 to U+9FA5. For example, "a b!中" becomes "ab中".
        return m.replaceAll("").trim();
    }

    /**
     * 判断mac地址是否正确
     * @param address
     * @return
     */
    public static boolean mac(String address){
        String reg1 = "([A-Fa-f0-9]{2}-){5}[A-Fa-f0-9]{2}";
        String reg2 = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        Pattern compile = Pattern.compile(reg1);
        Matcher m = compile.matcher(address);
        // matches() requires the whole string to fit. Six hex pairs joined all by dashes, or all
        // by colons, pass; mixed separators such as "AA-BB:CC-DD-EE-FF" fail both patterns.
        if (m.matches()){
            return true;
        }
        compile = Pattern.compile(reg2);
        m = compile.matcher(address);
        if (m.matches()){
            return true;
        }
        return false;
    }

    /**
     * 格式化mac地址 添加 ：
     * @param mac
     * @return
     */
    public static String toMac(String mac){
        char[] s = mac.trim().toCharArray();
        String macs = "";
        for (int i = 0; i < s.length;i++){
            // A colon is inserted before every even index except 0, so "AABBCCDDEEFF" becomes
            // "AA:BB:CC:DD:EE:FF". With an odd length, the last character ends up alone after a
            // colon.
            if ((i % 2) == 0){
                if (i != 0){
                    macs += ":";
                }
            }
            macs += s[i];
        }
        return macs;
    }

    /**
     * double转String,保留两位小数
     * @return
     */
    public static String douStr(double d){
        // At least one integer digit and exactly two decimals: 3.14159 gives "3.14" and 0.5 gives
        // "0.50". DecimalFormat rounds half-even by default and uses the default locale's decimal
        // separator.
        return new DecimalFormat("######0.00").format(d);
    }

    /**
     * 邮编格式验证
     * @return
     */
    public static boolean isPostCode(String code){
        String regex = "[1-9]\\d{5}";
        // Accepts exactly six digits, with the first digit from 1 to 9, so "100000" passes and
        // "012345" fails.
        return Pattern.matches(regex, code);
    }

    /**
     * 16进制字符串转字符串
     * @param hexString
     * @return 字符串
     */
    public static String hexStringToString(String hexString){
        // Null or empty input returns null rather than an empty string.
        if (null == hexString || "".equals(hexString)){
            return null;
        }
        // Spaces are removed before pairing. An odd leftover character is ignored, because the
        // array size rounds down.
        hexString = hexString.replace(" ","");
        //hexString的长度对2取整，作为bytes的容量
        byte[] bytes = new byte[hexString.length()/2];
        for(int i=0;i<bytes.length;i++){
            try {
                // A pair that is not valid hex only prints a stack trace, leaving that byte as 0,
                // and parsing moves on to the next pair. For example, "41" decodes to "A".
                bytes[i] = (byte) (Integer.parseInt(hexString.substring(2*i, 2*i+2), 16) & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String charset = "UTF-8";
        try {
            hexString = new String(bytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexString;
    }

}
