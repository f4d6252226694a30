/*
 * Checks MainAct's start-up: through Ui.main the home tab is shown with tab 5 hidden and no
 * privacy dialog, while a MainAct built directly with Robolectric shows the privacy-policy dialog
 * first. Agreeing stores "1" under Constant.PRIVACYPOLICY and keeps the activity; disagreeing
 * finishes it and stores nothing. ServerRule supplies the notice the ticker shows.
 */
package com.norbero.bmt.main;

import android.support.v4.app.Fragment;

import com.boan.LocalStorage;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.main.fragment.MainTab1Frg;
import com.norbero.bmt.main.fragment.MainTab5Frg;
import com.norbero.bmt.main.fragment.PrivacyPolicyFgm;
import com.norbero.bmt.tools.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher against the in-process replacement server: the home tab at start, and the privacy
 * consent at the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void startShowsHomeTabWithItsTexts() {
        final MainAct act = Ui.main();
        // Idling lets the fragment transactions run before the tabs are inspected.
        shadowOf(getMainLooper()).idle();

        Fragment home = act.getSupportFragmentManager().findFragmentByTag(MainTab1Frg.TAB1);
        assertTrue(home.isVisible());
        assertTrue(act.getSupportFragmentManager().findFragmentByTag(MainTab5Frg.TAB5).isHidden());
        assertTrue(act.findViewById(R.id.main_tab1).isSelected());
        assertFalse(act.findViewById(R.id.main_tab5).isSelected());
        // No "privacyPolicy" fragment here, unlike the bare buildActivity below where no consent
        // is stored.
        assertNull(act.getSupportFragmentManager().findFragmentByTag("privacyPolicy"));

        // Texts are gathered from the whole home view, and a failing assertion prints them all.
        List<String> texts = Ui.texts(home.getView());
        assertTrue(texts.toString(), texts.contains(act.getString(R.string.tab1_title1)));
        assertTrue(texts.toString(), texts.contains(act.getString(R.string.tab1_title16)));
        assertTrue(texts.toString(), texts.contains(act.getString(R.string.home_phone)));
        // The ticker shows the newest notice the server holds.
        Ui.waitUntil(() -> Ui.text(act, R.id.txt_msg).length() > 0);
    }

    @Test
    public void firstStartAgreeKeepsAppAndStoresConsent() {
        // Built without Ui.main, so nothing is stored under PRIVACYPOLICY and the consent dialog
        // comes up.
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        shadowOf(getMainLooper()).idle();
        PrivacyPolicyFgm dialog = (PrivacyPolicyFgm) act.getSupportFragmentManager().findFragmentByTag("privacyPolicy");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());

        dialog.getView().findViewById(R.id.bt_agree).performClick();
        // Idling runs the dialog's dismissal before checking that the fragment is gone.
        shadowOf(getMainLooper()).idle();

        assertEquals("1", LocalStorage.getInstance(act).getString(Constant.PRIVACYPOLICY, ""));
        assertNull(act.getSupportFragmentManager().findFragmentByTag("privacyPolicy"));
        assertFalse(act.isFinishing());
    }

    @Test
    public void firstStartDisagreeEndsApp() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        shadowOf(getMainLooper()).idle();
        PrivacyPolicyFgm dialog = (PrivacyPolicyFgm) act.getSupportFragmentManager().findFragmentByTag("privacyPolicy");

        dialog.getView().findViewById(R.id.tv_disagree).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(act.isFinishing());
        // Disagreeing stores nothing, leaving the default empty string.
        assertEquals("", LocalStorage.getInstance(act).getString(Constant.PRIVACYPOLICY, ""));
    }
}
