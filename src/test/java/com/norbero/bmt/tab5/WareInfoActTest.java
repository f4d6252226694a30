package com.norbero.bmt.tab5;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RatingBar;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab5Frg;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods detail of the seeded 家用燃气报警器 (one review), reached from the shop tab, with all its
 * reviews, the shop QQ and the quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class WareInfoActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** The shop tab, category 安全用品, child 燃气报警器, first row. */
    static WareInfoAct openAlarm() {
        MainAct main = Shop.shopTab();
        ((ListView) Ui.tab(main, MainTab5Frg.TAB5).findViewById(R.id.lv)).getChildAt(1).performClick();
        WareListAct list = Shop.goodsOfChild(main, 0);
        Ui.waitUntil(() -> Ui.rows(Ui.page(list, 0)) == 2);
        Ui.row(Ui.page(list, 0), 0).performClick();
        assertEquals(2, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        WareInfoAct info = Ui.follow(list, WareInfoAct.class);
        assertEquals("100021", info.getIntent().getStringExtra("obj"));
        Ui.waitUntil(() -> Ui.text(info, R.id.txt).length() > 0);
        return info;
    }

    @Test
    public void detailShowsSeededGoodsWithReviews() {
        Ui.logIn();
        WareInfoAct info = openAlarm();
        assertEquals("家用燃气报警器", Ui.text(info, R.id.txt));
        assertEquals("1条评价", Ui.text(info, R.id.txt1));
        assertEquals("已售560", Ui.text(info, R.id.txt2));
        assertEquals("¥199.00", Ui.text(info, R.id.txt3));
        // Two pictures, padded for wrap-around.
        assertEquals(4, ((ViewPager) info.findViewById(R.id.cycle_viewpager)).getAdapter().getCount());
        ListView reviews = info.findViewById(R.id.lv);
        assertEquals(1, reviews.getCount());
        assertEquals("报警很灵敏，放心多了。", Ui.text(Ui.row(reviews, 0), R.id.txt2));
        Ui.waitUntil(() -> Ui.text(info, R.id.txt5).startsWith("家用燃气报警器，正品保障"));

        Ui.click(info, R.id.txt_eva);
        EvaluateListAct all = Ui.follow(info, EvaluateListAct.class);
        PullToRefreshListView lv = all.findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 1);
        assertEquals("张三", Ui.text(Ui.row(lv, 0), R.id.txt));
        assertEquals(5, ((RatingBar) Ui.row(lv, 0).findViewById(R.id.bar)).getRating(), 0);

        // The shop's QQ number comes from the server; QQ is not installed here.
        Ui.click(info, R.id.qq);
        Ui.waitForToast("请先安装QQ");
    }

    @Test
    public void quantityStaysWithinZeroToFiveAndZeroCannotBeBought() {
        WareInfoAct info = openAlarm();
        for (int i = 0; i < 5; i++) {
            Ui.click(info, R.id.txt_add);
        }
        assertEquals("5", Ui.text(info, R.id.txt_num));
        Ui.waitForToast("已达到最大够买数量");
        for (int i = 0; i < 6; i++) {
            Ui.click(info, R.id.txt_min);
        }
        assertEquals("0", Ui.text(info, R.id.txt_num));
        Ui.click(info, R.id.pay);
        Ui.waitForToast("购买数量不能为0");
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void payBeforeTheDetailsCameOpensNothing() throws InterruptedException {
        Ui.logIn();
        ActivityController<WareInfoAct> info = Robolectric.buildActivity(WareInfoAct.class, new Intent().putExtra("obj", "100021"));
        server.repliesAfter(() -> info.setup().get().findViewById(R.id.pay).performClick());
        assertEquals(null, shadowOf(info.get()).getNextStartedActivity());
        Ui.waitUntil(() -> Ui.text(info.get(), R.id.txt).length() > 0);
    }
}
