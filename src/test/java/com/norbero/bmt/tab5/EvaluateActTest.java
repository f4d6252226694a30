package com.norbero.bmt.tab5;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.tab4.Mine;
import com.norbero.bmt.tab4.OrderListAct;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing a review of a received order's goods (seeded order S20261025004, line L004 单眼台式燃气灶,
 * no review yet), from the mine tab's 待评价 list.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void reviewIsSavedAndGoodsReviewCountRises() {
        Ui.logIn();
        OrderListAct orders = Mine.open(R.id.txt_order3, OrderListAct.class);
        PullToRefreshListView toReview = Ui.page(orders, 3);
        Ui.waitUntil(() -> Ui.rows(toReview) == 1);
        View line = Mine.line(toReview, 0);
        line.findViewById(R.id.txt6).performClick();
        Intent write = Ui.next(orders);
        assertEquals("L004", write.getStringExtra("obj"));
        EvaluateAct evaluate = Robolectric.buildActivity(EvaluateAct.class, write).setup().get();

        // No stars, then stars but no text: nothing is sent.
        Ui.setText(evaluate, R.id.message, "好用");
        Ui.click(evaluate, R.id.enter);
        Ui.waitForToast("请评分");
        ((RatingBar) evaluate.findViewById(R.id.bar)).setRating(4);
        Ui.setText(evaluate, R.id.message, "");
        Ui.click(evaluate, R.id.enter);
        Ui.waitForToast("请填写评价内容");
        assertEquals(0, server.server.requests("/bmt/mobile/shop/review/insert"));

        Ui.setText(evaluate, R.id.message, "火很旺，做饭快。");
        Ui.click(evaluate, R.id.enter);
        Ui.waitForToast("评价成功");
        assertTrue(evaluate.isFinishing());
        assertEquals(2, shadowOf(evaluate).getResultCode());

        line.findViewById(R.id.txt5).performClick();
        WareInfoAct info = Ui.follow(orders, WareInfoAct.class);
        Ui.waitUntil(() -> "1条评价".equals(Ui.text(info, R.id.txt1)));
        assertEquals("单眼台式燃气灶", Ui.text(info, R.id.txt));
    }
}
