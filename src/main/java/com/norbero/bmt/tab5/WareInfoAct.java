/*
 * Shows one goods item. It loads the details by the code in the "obj" extra, and refreshView fills
 * the banner carousel, the review preview and the text fields. The buy count is kept in info and
 * shown in txtNum, and the plus and minus buttons hold it between 0 and 5. Pay opens PayOrderAct
 * with info. Every click stores its view id in txt's tag, so onActivityResult can resume the pay
 * step when result code 1 comes back. A load error returns result 2 and closes the screen.
 */
package com.norbero.bmt.tab5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.ADInfo;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.bean.QqByTypeBean;
import com.norbero.bmt.bean.WareGoodBean;
import com.norbero.bmt.bean.WareGoodInfoBean;
import com.norbero.bmt.callback.http.RequestResultCallback;
import com.norbero.bmt.tab4.http.Tab4HttpManager;
import com.norbero.bmt.tab5.adapter.EvaluateListAdapter;
import com.norbero.bmt.tab5.http.Tab5HttpManager;
import com.norbero.bmt.tools.ActivityTools;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.ImgRun;
import com.norbero.bmt.tools.QQuntils;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;
import com.norbero.bmt.widget.circleviewpage.CycleViewPager;
import com.norbero.bmt.widget.circleviewpage.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class WareInfoAct extends BaseActivity {
    private CycleViewPager cycleViewPager;
    private List<ImageView> views = new ArrayList<>();
    private TextView txt, txt1, txt2, txt3, txt4, txt5, txtNum;
    /**
     * The loaded item, null until refreshView succeeds. This same object, with its buy count, is
     * handed to PayOrderAct.
     */
    private WareGoodBean.DataBean info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ware_info);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        ActivityTools.addDestoryActivity(this, getClass().getName());
        initView();
        initCircleViewPage();
        initData();
    }

    private void initView() {
        initTitle("商品详情");
        View frgLy = findViewById(R.id.frgLy);
        ViewGroup.LayoutParams layoutParams = frgLy.getLayoutParams();
        // The banner area is three fifths as tall as the width value, so 1080 gives 648.
        layoutParams.height = CommonUtils.getWidth(this) * 3 / 5;
        frgLy.setLayoutParams(layoutParams);
        txt = findViewById(R.id.txt);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt5 = findViewById(R.id.txt5);
        txtNum = findViewById(R.id.txt_num);
    }

    private void initData() {
        // The response comes back through refreshView, or through errorData on failure.
        Tab5HttpManager.goodInfo(this, getIntent().getStringExtra("obj"), WareGoodInfoBean.class, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // The tag holds the last clicked id, so payment resumes only when the flow that
            // returned was started by pay.
            if ((int) txt.getTag() == R.id.pay) {
                startActivity(new Intent(this, PayOrderAct.class).putExtra("obj", info));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The id is recorded before the switch, so every click, handled or not, overwrites it.
        txt.setTag(v.getId());
        switch (v.getId()) {
            case R.id.txt_add:
                // At 4 a press shows 5. At 5 the limit toast appears instead.
                if (Integer.parseInt(txtNum.getText().toString()) < 5) {
                    num(txtNum, Integer.parseInt(txtNum.getText().toString()) + 1);
                } else {
                    ToastUtils.getShortToastByString(this, "已达到最大够买数量");
                }

                break;
            case R.id.txt_min:
                // A press at 0 does nothing, so the count never goes below zero.
                if (Integer.parseInt(txtNum.getText().toString()) == 0) {
                } else {
                    num(txtNum, Integer.parseInt(txtNum.getText().toString()) - 1);
                }
                break;
            case R.id.pay:
                enter();
                break;
            case R.id.qq:
                // The QQ value returned for type "10" is logged and then passed to
                // QQuntils.pullToQQ.
                Tab4HttpManager.qqListByType(this, QqByTypeBean.class, "10", new RequestResultCallback() {
                    @Override
                    public void UrlResult(Object urlObj) {
                        QqByTypeBean qqByTypeBean = (QqByTypeBean) urlObj;
                        Log.i("kang", qqByTypeBean.getData().getQq());
                        QQuntils.pullToQQ(qqByTypeBean.getData().getQq(), getApplicationContext());
                    }
                });
                break;
            case R.id.txt_eva:
                // The full review list opens only after the details have loaded, keyed by the
                // item's code.
                if (info != null) {
                    startActivity(new Intent(this, EvaluateListAct.class).putExtra("obj", info.getCode()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshView(BaseBean obj) {
        WareGoodInfoBean wareListBean = (WareGoodInfoBean) obj;
        if (wareListBean != null && wareListBean.getData() != null) {
            info = wareListBean.getData();
            // Each load resets the count in info to 1. txtNum is not rewritten here, so it keeps
            // whatever it showed before.
            info.setBuyCount(1);
            if (info.getList() != null) {
                initialize(info.getList());
            }
            if (info.getReviewList() != null) {

                ListView lv = findViewById(R.id.lv);
                // Kept unfocusable so the embedded list does not take focus in the page.
                lv.setFocusable(false);
                EvaluateListAdapter adapter = new EvaluateListAdapter(this, info.getReviewList());
                lv.setAdapter(adapter);
            }
            txt.setText(info.getName());
            if (info.getReviewCount() == 0) {
                txt1.setText("暂无评价");
            } else {
                txt1.setText(info.getReviewCount() + "条评价");
            }
            txt2.setText("已售" + info.getSaleCount());
            txt3.setText("¥" + info.getShopPriceStr());
            txt4.setText("用户评价(" + info.getReviewCount() + ")条");
            if (StringUtil.isNotNull(info.getDescription())) {
                // ImgRun processes the description on a new thread. Its result comes back as a
                // CharSequence in msg.obj, and this Handler sets it on txt5.
                Thread thread = new Thread(new ImgRun(this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        txt5.setText((CharSequence) msg.obj);
                    }
                }, info.getDescription(), 0, 0));
                thread.start();
            }
        } else {
            ToastUtils.getShortToastByString(this, getResources().getString(R.string.toast_data_no));
            finish();
        }
    }

    @Override
    public void errorData(String message) {
        super.errorData(message);
        // Result 2 with no data tells the caller the load failed, and then the screen closes.
        setResult(2, null);
        finish();

    }

    private void initCircleViewPage() {
        cycleViewPager = new CycleViewPager();
        // A freshly built fragment is never added yet, so the add transaction runs on every call
        // here.
        if (!cycleViewPager.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.frgLy, cycleViewPager).commit();
        }
    }

    private void initialize(List<ADInfo.DataBean> infos) {
        // views is reused, so clearing it stops repeated loads from stacking up pages.
        views.clear();
        //将最后一个ImageView添加进来
        if (infos.size() > 1) {
            // With more than one banner, the list gets a copy of the last image in front and a
            // copy of the first at the end. For A, B, C it becomes C, A, B, C, A.
            views.add(ViewFactory.getImageView(WareInfoAct.this, infos.get(infos.size() - 1).getBannerPath()));
        }
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(WareInfoAct.this, infos.get(i).getBannerPath()));
        }
        //将第一个ImageView添加进来
        if (infos.size() > 1) {
            views.add(ViewFactory.getImageView(WareInfoAct.this, infos.get(0).getBannerPath()));
        }

        // A single banner turns off looping, auto-play and the indicator dots.
        cycleViewPager.setCycle(infos.size() == 1 ? false : true);
        //在加载数据前设置是否循环
        cycleViewPager.setData(views, infos, null);
        //设置轮播
        cycleViewPager.setWheel(infos.size() == 1 ? false : true);
        //设置轮播时间
        cycleViewPager.setTime(3000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter(infos.size() == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing before info has loaded. The text is read back from info, so the label and the
     * count stay equal.
     */
    private void num(TextView txt, int num) {
        if (info != null) {
            info.setBuyCount(num);
            txt.setText("" + info.getBuyCount());
        }
    }

    private void enter() {
        // This checks the displayed number, not info's count. PayOrderAct opens only once the
        // details have loaded and isLogin() returns true.
        if (Integer.parseInt(txtNum.getText().toString()) == 0) {
            ToastUtils.getShortToastByString(this, "购买数量不能为0");
        } else {
            if (info != null && isLogin()) {
                startActivity(new Intent(this, PayOrderAct.class).putExtra("obj", info));
            }
        }
    }
}
