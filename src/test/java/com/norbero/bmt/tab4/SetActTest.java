/*
 * Runs the settings screen through the version label, the update check, the about, agreement and
 * policy pages, the dial intent and logout. The test writes the session into LocalStorage itself
 * so logout can be seen to clear it, and it replaces MainApplication.updateInfo after the start-up
 * check so a newer version shows as the New mark.
 */
package com.norbero.bmt.tab4;

import android.content.Intent;
import android.view.View;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab4Frg;
import com.norbero.bmt.main.WebAct;
import com.norbero.bmt.update.UpdateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings from the mine tab: the version and its "New" mark, the update check, the pages it
 * opens, the service call, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void settingsOpenTheirPagesAndLogoutClearsSession() {
        Ui.logIn();
        LocalStorage storage = LocalStorage.getInstance(RuntimeEnvironment.getApplication());
        // The session is written to storage so logout has something to clear.
        storage.putString("loginBean", ObjectTools.saveObject(MainApplication.loginBean));
        MainAct main = Ui.main(R.id.main_tab4);
        // The check at start has come back; say it had found a newer version.
        Ui.waitUntil(() -> MainApplication.updateInfo != null);
        UpdateInfo newer = new UpdateInfo();
        newer.setCurrentVersion(2);
        MainApplication.updateInfo = newer;
        Ui.tab(main, MainTab4Frg.TAB4).findViewById(R.id.img_set).performClick();
        SetAct set = Ui.follow(main, SetAct.class);
        assertEquals("V1.0 New", Ui.text(set, R.id.version));

        Ui.click(set, R.id.update);
        Ui.waitForToast("已是最新版本");
        // A real check replaces the fake: version 2 is overwritten by the server's 1, and the
        // toast reports no newer version.
        assertEquals(1, MainApplication.updateInfo.getCurrentVersion());

        Ui.click(set, R.id.txt_about);
        assertEquals("V1.0", Ui.text(Ui.follow(set, AboutAct.class), R.id.txt));
        Ui.click(set, R.id.tv_user_agreement);
        assertTrue(webUrl(set).endsWith("/register/agreement"));
        Ui.click(set, R.id.txt2);
        assertTrue(webUrl(set).endsWith("/intimity/policy"));
        Ui.click(set, R.id.ly_phone);
        // ACTION_DIAL only opens the dialer with the number from resources, so no call permission
        // is involved.
        Intent dial = Ui.next(set);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + set.getString(R.string.call_phone), dial.getDataString());

        Ui.click(set, R.id.enter);
        Ui.confirm();
        assertTrue(set.isFinishing());
        assertNull(MainApplication.loginBean);
        // Logout writes an empty string under loginBean rather than removing the key, since the
        // null default is not what comes back.
        assertEquals("", storage.getString("loginBean", null));
        // Running onCreate again shows the empty stored value does not bring the session back.
        MainApplication.getInstance().onCreate();
        assertNull(MainApplication.loginBean);
        // Logged out, settings has no logout.
        SetAct again = Robolectric.buildActivity(SetAct.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.enter).getVisibility());
    }

    private static String webUrl(SetAct set) {
        // Each page opens WebAct with its address in the url extra.
        Intent web = Ui.assertStarted(set, WebAct.class);
        return web.getStringExtra("url");
    }
}
