package com.norbero.bmt.tab5;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The goods of a class (燃气灶, 18 seeded goods) in the three sorts, paged by 15.
 */
@RunWith(RobolectricTestRunner.class)
public class WareListActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void threeSortsAndPullUpLoadNextPage() {
        WareListAct act = Shop.goodsOfChild(Shop.shopTab(), 0);
        PullToRefreshListView sales = Ui.page(act, 0);
        Ui.waitUntil(() -> Ui.rows(sales) == 15);
        List<Double> sold = numbers(Ui.column(sales, R.id.txt2));
        assertEquals(398.0, sold.get(0), 0);
        assertSorted(sold, -1);
        Ui.pullUp(sales);
        Ui.waitUntil(() -> Ui.rows(sales) == 18);
        assertSorted(numbers(Ui.column(sales, R.id.txt2)), -1);
        Ui.pullUp(sales);
        Ui.waitForToast(act.getString(R.string.toast_load_all));

        Shop.sortTab(act, 1).performClick();
        PullToRefreshListView news = Ui.page(act, 1);
        Ui.waitUntil(() -> Ui.rows(news) == 15);
        assertEquals("台嵌两用燃气灶", Ui.column(news, R.id.txt).get(0));
        assertEquals("熄火保护燃气灶", Ui.column(news, R.id.txt).get(1));

        Shop.sortTab(act, 2).performClick();
        Ui.waitUntil(() -> Ui.rows(Ui.page(act, 2)) == 15);
        PullToRefreshListView price = Ui.page(act, 2);
        assertEquals("双眼嵌入式燃气灶", Ui.column(price, R.id.txt).get(0));
        assertSorted(numbers(Ui.column(price, R.id.txt3)), 1);
        Ui.pullUp(price);
        Ui.waitUntil(() -> Ui.rows(price) == 18);

        // The selected price tab tapped again: the dearest first, from page 1 again.
        Shop.sortTab(act, 2).performClick();
        Ui.waitUntil(() -> Ui.rows(price) == 15);
        assertEquals("¥1528.00", Ui.column(price, R.id.txt3).get(0));
        assertSorted(numbers(Ui.column(price, R.id.txt3)), -1);
        Ui.pullUp(price);
        Ui.waitUntil(() -> Ui.rows(price) == 18);
    }

    @Test
    public void pageComesToTheTabThatAskedForIt() {
        WareListAct act = Shop.goodsOfChild(Shop.shopTab(), 0);
        Ui.waitUntil(() -> Ui.rows(Ui.page(act, 0)) == 15);
        // Tab 1 left for tab 2 before its page came.
        Shop.sortTab(act, 1).performClick();
        Shop.sortTab(act, 2).performClick();
        Ui.waitUntil(() -> Ui.rows(Ui.page(act, 1)) == 15 && Ui.rows(Ui.page(act, 2)) == 15);
        assertEquals("台嵌两用燃气灶", Ui.column(Ui.page(act, 1), R.id.txt).get(0));
        assertEquals("双眼嵌入式燃气灶", Ui.column(Ui.page(act, 2), R.id.txt).get(0));
    }

    /** The numbers in "已售398" or "¥399.00". */
    private static List<Double> numbers(List<String> texts) {
        List<Double> out = new ArrayList<>();
        for (String t : texts) {
            out.add(Double.parseDouble(t.replaceAll("[^0-9.]", "")));
        }
        return out;
    }

    private static void assertSorted(List<Double> values, int direction) {
        for (int i = 1; i < values.size(); i++) {
            if (Double.compare(values.get(i), values.get(i - 1)) * direction < 0) {
                throw new AssertionError("not in order at " + i + ": " + values);
            }
        }
    }
}
