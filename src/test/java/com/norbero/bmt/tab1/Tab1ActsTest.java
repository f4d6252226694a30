package com.norbero.bmt.tab1;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.type.NewsEm;
import com.norbero.bmt.widget.WheelView.PagerSlidingTabStrip;
import com.norbero.bmt.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The lists the home screens open: notices (Msg1Act), CMS columns (NewsAct) and the message
 * centre's two tabs (MsgAct), reached from MainAct against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class Tab1ActsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private MainAct main;

    @Before
    public void setUp() {
        main = Ui.main();
    }

    /** 17 notices, newest first: 15, then 2 on pull up, then "all loaded"; a row opens its page. */
    @Test
    public void noticesPageOnPullUpAndOpenANotice() {
        Ui.click(main, R.id.txt_more);
        Msg1Act act = Ui.follow(main, Msg1Act.class);
        assertEquals("通知公告", Ui.text(act, R.id.title_txt));
        PullToRefreshListView lv = act.findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 15);
        assertEquals("冬季用气安全提示", Ui.column(lv, R.id.txt_title).get(0));
        Ui.pullUp(lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 17);
        assertEquals(Arrays.asList("元宵节期间服务安排", "新用户开户须知"), Ui.column(lv, R.id.txt_title).subList(15, 17));
        Ui.pullUp(lv);
        Ui.waitForToast(act.getString(R.string.toast_load_all));

        lv.getRefreshableView().performItemClick(null, 2, 2);
        Intent web = Ui.assertStarted(act, WebAct.class);
        assertEquals("关于调整居民用气价格的公告", web.getStringExtra(Constant.TITLE));
        assertEquals("http://www.gasservice.example/bmt/mobile/news/detail/N002", web.getStringExtra(Constant.URL));
    }

    /** A pull down empties the list at once: laid out before the reply comes, it shows no old notice. */
    @Test
    public void pullDownShowsNoOldNoticeUntilTheReply() throws InterruptedException {
        Ui.click(main, R.id.txt_more);
        PullToRefreshListView lv = Ui.follow(main, Msg1Act.class).findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 15);
        Ui.pullDownDropsOldRows(server, lv, "冬季用气安全提示");
    }

    /** The services tab's notice grid opens a CMS column (MainTabGvAdapter), listed newest first. */
    @Test
    public void cmsColumnFromServicesTabListsAndOpensContent() {
        Ui.click(main, R.id.main_tab3);
        GridView gv4 = main.findViewById(R.id.gv4);
        Ui.waitUntil(() -> gv4.getChildCount() > 0);
        gv4.getChildAt(0).performClick();
        NewsAct act = Ui.follow(main, NewsAct.class);
        assertEquals(NewsEm.fwgg.getText(), Ui.text(act, R.id.title_txt));
        PullToRefreshListView lv = act.findViewById(R.id.lv);
        Ui.waitUntil(() -> Ui.rows(lv) == 2);
        assertEquals(Arrays.asList("春节期间营业时间调整公告", "部分区域计划停气通知"), Ui.column(lv, R.id.txt_title));

        lv.getRefreshableView().performItemClick(null, 2, 2);
        Intent web = Ui.next(act);
        assertEquals(NewsEm.fwgg.getText(), web.getStringExtra(Constant.TITLE));
        assertEquals("http://www.gasservice.example/bmt/mobile/cms/content/detail/C010", web.getStringExtra(Constant.URL));
    }

    /** The message centre shows its two tabs, 通知 and 公告, and a tab tap turns the page. */
    @Test
    public void messageCentreShowsItsTwoTabs() {
        Ui.click(main, R.id.img_msg);
        MsgAct act = Ui.follow(main, MsgAct.class);
        PagerSlidingTabStrip tab = act.findViewById(R.id.tab);
        ViewGroup tabs = (ViewGroup) tab.getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("通知", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("公告", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = act.findViewById(R.id.vPager);
        tabs.getChildAt(1).performClick();
        Ui.waitUntil(() -> pager.getCurrentItem() == 1);
    }
}
