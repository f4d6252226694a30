/*
 * Checks that the contact list loads the service numbers and that tapping one starts a view intent
 * whose data carries that number. Robolectric resolves no outside apps by itself, so the test
 * registers a ResolveInfo for the exact chat URI before the tap.
 */
package com.norbero.bmt.tab4;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service QQ numbers from the mine tab, and the chat a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QQActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void listedNumberOpensItsChat() {
        Ui.logIn();
        QQAct qq = Mine.open(R.id.txt_contact_us, QQAct.class);
        ListView lv = qq.findViewById(R.id.lv);
        Ui.waitUntil(() -> lv.getCount() == 3);
        assertEquals("客服QQ：800020001", Ui.text(Ui.row(lv, 1), R.id.txt));

        // QQ is installed: its chat link resolves.
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo chatApp = new ResolveInfo();
        chatApp.activityInfo = new ActivityInfo();
        chatApp.activityInfo.packageName = "com.tencent.mobileqq";
        chatApp.activityInfo.name = "ChatActivity";
        // The registered intent has to match the one the app builds, scheme and query included,
        // for the package manager to resolve it.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800020001"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(chat, chatApp);

        Ui.row(lv, 1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The number is read back from the uin parameter of the started intent's data.
        assertEquals("800020001", started.getData().getQueryParameter("uin"));
    }
}
