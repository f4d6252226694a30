/*
 * Collects a star rating and a review text for one item and submits them, with the item's key
 * taken from the launching intent's "obj" extra. onClick checks the rating, then the text, before
 * calling Tab5HttpManager.review with this activity as the callback. refreshView then reports the
 * server message, returns result code 2 and closes.
 */
package com.norbero.bmt.tab5;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.tab5.http.Tab5HttpManager;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

/**
 * 填写评价
 */
public class EvaluateAct extends BaseActivity {
    private RatingBar bar;
    private EditText message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_evaluate);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initView();
    }

    private void initView() {
        initTitle("填写评价");
        bar = findViewById(R.id.bar);
        message = findViewById(R.id.message);
    }

    @Override
    public void refreshView(BaseBean obj) {
        if (obj != null) {
            ToastUtils.getShortToastByString(this, obj.getMessage());
            // Result code 2 goes back to the opening activity. A null response leaves the screen
            // open and shows no message.
            setResult(2);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enter:
                // A zero rating is rejected first, so the empty-text message only appears once
                // stars have been set.
                if (bar.getRating() == 0) {//等于0
                    ToastUtils.getShortToastByString(this, "请评分");
                } else {
                    if (StringUtil.isNull(message.getText().toString())) {
                        ToastUtils.getShortToastByString(this, "请填写评价内容");
                    } else {
                        // The rating is cut to an int before it is sent as text, so a value such
                        // as 3.5 would be sent as "3".
                        Tab5HttpManager.review(this, getIntent().getStringExtra("obj"), "" + (int) bar.getRating(), message.getText().toString(), BaseBean.class, this);
                    }


                }
                break;
            default:
                break;
        }
    }
}
