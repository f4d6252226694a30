/*
 * Shows the about screen. Its only dynamic content is the app version name with a "V" prefix, so a
 * version name of 1.2 displays as "V1.2". The layout must be inflated before the keyboard
 * workaround is attached, because that step looks up the content view.
 */
package com.norbero.bmt.tab4;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.AppTools;

public class AboutAct extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        // findViewById(android.R.id.content) needs setContentView to have run already, or the
        // workaround would be attached to an empty container.
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initTitle(getResources().getString(R.string.about_us));
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txt)).setText("V" + AppTools.getVerName(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * This screen sends no request, so there is no response to display.
     */
    @Override
    public void refreshView(BaseBean bean) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
