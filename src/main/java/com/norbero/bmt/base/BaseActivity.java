/*
 * Base class for screens. In onCreate it locks portrait orientation, drops the title bar, makes
 * the status and navigation bars translucent on KitKat and later, and records itself as the top
 * activity; onResume records it again and onPause clears it. The title helpers look up the shared
 * ids title_txt and title_right in the current layout, and onClick handles the back and search ids
 * for any subclass that registers this activity as a listener. Network results arrive through
 * refreshView, errorData and getDataTimeOut; each posts its UI work to the main thread and then
 * closes the progress dialog that startDlg opened. isLogin gates actions on the static login state
 * in MainApplication.
 */
package com.norbero.bmt.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.callback.OnEnterListener;
import com.norbero.bmt.callback.view.CommonRefreshViewCallback;
import com.norbero.bmt.callback.view.IMActivityView;
import com.norbero.bmt.login.LoginAct;
import com.norbero.bmt.tab5.WareSearchAct;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.widget.dialog.CustomProgressDialog;

public abstract class BaseActivity extends AppCompatActivity implements IMActivityView, CommonRefreshViewCallback, View.OnClickListener
{
    private   CustomProgressDialog progressDialog=null;
    /**
     * Set by startDlg and cleared by stopDlg. It is volatile so that a UI-thread runnable posted
     * by startDlg sees a stopDlg call made on another thread, and then skips showing a dialog
     * nobody wants any more.
     */
    private volatile boolean dlgWanted=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before any setContentView, so subclasses have to call
        // super.onCreate before they set their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initState();
        setTopActivityName();
    }

    /**
     * The current layout must contain title_txt; otherwise findViewById returns null and setText
     * throws.
     */
    public void initTitle(String title){
        TextView titleTxt=      (TextView)findViewById(R.id.title_txt);
        titleTxt.setText(title);
    }

    /**
     * The listener is passed null instead of the clicked view, so OnEnterListener implementations
     * must not rely on that argument.
     */
    public void showRight(String title, final OnEnterListener listener){
        TextView rightTv=   (TextView) findViewById(R.id.title_right);
        rightTv.setText(title);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listener.onClick(null);
            }
        });
    }
    /**
     * Works like showRight, but here the title_right view must be a Button or the cast throws
     * ClassCastException.
     */
    public void showRightBtn(String title,final OnEnterListener listener){
        Button rightTv=   (Button) findViewById(R.id.title_right);
        rightTv.setText(title);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any id other than these two does nothing, so subclasses that handle more ids override
        // this and can call super for the shared ones.
        switch (v.getId()){
            case R.id.title_back:
                CommonUtils.closeKeyboard(this);
                finish();
                break;
            case R.id.ly_search:
                startActivity(new Intent(this,WareSearchAct.class));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化状态栏
     */
    private void initState() {
        // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist only from API 19, hence
        // the version check; on older devices the bars stay opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Creates a dialog only when none is held. Creation and showing are posted to the UI thread,
     * so this can be called from a worker thread; the posted code checks again, and skips when a
     * dialog came first or stopDlg ran in between.
     */
    public void startDlg(){
        dlgWanted=true;
        if(progressDialog==null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dlgWanted&&progressDialog==null){
                        progressDialog=new CustomProgressDialog(BaseActivity.this);
                        progressDialog.startProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * 显示进度
     * @param message
     */
    public void dlgRate(final String message){
        // This does nothing while no dialog exists. Because startDlg creates the dialog in a
        // posted runnable, a dlgRate call made right after startDlg on a worker thread can still
        // find the field null and drop the message.
        if(progressDialog!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is checked again because stopDlg may have cleared it between
                    // posting and running.
                    if(progressDialog!=null)
                        progressDialog.setMessage(message);
                }
            });
        }
    }

    public void stopDlg(){
        dlgWanted=false;
        // Clearing the field lets the next startDlg build a new dialog instead of finding one
        // still held.
        if(progressDialog!=null){
            progressDialog.stopProgressDialog();
            progressDialog=null;
        }
    }

    public boolean isLogin(){
        // Login state is just whether the static loginBean is null. When it is null, LoginAct
        // starts with request code 1 and the caller gets false and should abort its action.
        if(MainApplication.loginBean==null){
            Intent loginIntent=new Intent(this, LoginAct.class);
            startActivityForResult(loginIntent,1);
            return false;
        }
        return true;
    }

    public boolean isLogin(Fragment frg){
        if(MainApplication.loginBean==null){
            Intent loginIntent=new Intent(this, LoginAct.class);
            // The activity is started through the fragment, so the request code 1 result goes to
            // that fragment's onActivityResult rather than the activity's.
            frg.startActivityForResult(loginIntent,1);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is re-registered on every resume so the record always names the activity in the
        // foreground; onPause removes it again.
        setTopActivityName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeTopActivityName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setTopActivityName(){
        ActivityTools.setTopActivityNmae(getClass().getName());
    }
    public void removeTopActivityName(){
        ActivityTools.removeTopActivityNmae();
    }

    public void refreshOnUiThread(final BaseBean bean){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView(bean);
            }
        });
    }

    public void showMessageOnUiThread(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this,msg,Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void refreshView(Object objBean) {
        // objBean must be a BaseBean or the cast throws. The dialog closes at once here, while the
        // view update runs later on the UI thread.
        refreshOnUiThread((BaseBean)objBean);
        stopDlg();
    }

    @Override
    public void errorData(String message) {
        // A message that StringUtil.isNotNull rejects is replaced with a fixed fallback text, then
        // shown as a long toast.
        if(!StringUtil.isNotNull(message)){
            message="服务器异常，请稍候再试！";
        }
        showMessageOnUiThread(message);
        stopDlg();
    }

    @Override
    public void getDataTimeOut() {
        // Timeouts show the time_out string resource instead of any server text.
        showMessageOnUiThread(getResources().getString(R.string.time_out));
        stopDlg();
    }
}
