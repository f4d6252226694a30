/*
 * Checks the push receiver end to end under Robolectric. push sends the push service's message
 * broadcast to this app's package and idles the main looper, so the receiver has run before any
 * assertion. The notifications are then read back from the shadow NotificationManager by id. The
 * intent each one saves for a tap is checked for its target screen, and WebAct is built from that
 * intent to see the page from the custom content load on the test server.
 */
package com.norbero.bmt.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.WebAct;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pushed message reaches the app's receiver and shows a notification; its tap opens the page
 * the custom content names, or the home screen when it names none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Broadcasts go out and notifications are read on this same application, so the assertions
     * look where the receiver posts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts MainAct before each test; the instance is not kept.
        Ui.main();
    }

    @Test
    public void pushedMessageShowsNotificationThatOpensItsPage() {
        // Two distinct ids: custom content with a title and url, and one with only a title, so
        // both tap targets can be checked.
        push(7, "停气通知", "周三部分区域停气", "{title:'部分区域计划停气通知',url:'http://www.gasservice.example/bmt/mobile/cms/content/detail/C010'}");
        push(8, "欢迎使用", "缴费查询都在手机上", "{title:'欢迎使用'}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per id; posting under an id already shown would replace it and leave
        // the count at one.
        assertEquals(2, shadowOf(nm).size());
        Notification page = shadowOf(nm).getNotification(7);
        assertEquals("停气通知", shadowOf(page).getContentTitle().toString());
        assertEquals("周三部分区域停气", shadowOf(page).getContentText().toString());
        // getSavedIntent returns the intent the PendingIntent wraps, so the tap's target is read
        // without firing it.
        Intent tap = shadowOf(page.contentIntent).getSavedIntent();
        assertEquals(WebAct.class.getName(), tap.getComponent().getClassName());
        // Building WebAct from the tap intent runs its setup, which sets the title and loads the
        // url.
        WebAct web = Robolectric.buildActivity(WebAct.class, tap).setup().get();
        assertEquals("部分区域计划停气通知", Ui.text(web, R.id.title_txt));
        // Only the path from the custom content's url is kept; it loads on the test server's base
        // URL.
        assertEquals(server.server.baseUrl() + "/bmt/mobile/cms/content/detail/C010",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        // Custom content with no url sends the tap to MainAct.
        Intent home = shadowOf(shadowOf(nm).getNotification(8).contentIntent).getSavedIntent();
        assertEquals(MainAct.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void pushWithoutCustomContentShowsNotification() {
        // A null custom-content extra must still give a notification carrying the title.
        push(9, "缴费提醒", "本月燃气费已出账", null);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("缴费提醒", shadowOf(shadowOf(nm).getNotification(9)).getContentTitle().toString());
    }

    /** The push service's broadcast for a message to show. */
    private void push(int id, String title, String content, String custom) {
        // setPackage limits delivery to this app's receivers; EXTRA_NOTIFY true marks the message
        // as one to show.
        app.sendBroadcast(new Intent(XGPushManager.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushManager.EXTRA_NOTIFY, true)
                .putExtra(XGPushManager.EXTRA_NOTIFY_ID, id)
                .putExtra(XGPushManager.EXTRA_TITLE, title)
                .putExtra(XGPushManager.EXTRA_CONTENT, content)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, custom));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver and its
        // notify call before push returns.
        shadowOf(getMainLooper()).idle();
    }
}
