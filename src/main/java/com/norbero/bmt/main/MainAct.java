/*
 * Shows one of five tab fragments at a time above the bottom bar. initFragments adds the tabs or
 * finds them again, shows one, and gives each tab a callback that selects its bar. A bar click
 * maps through barIds to tags and calls changePage, which shows the chosen tab, hides the rest and
 * selects the bar. currentTag is saved in onSaveInstanceState and read back in onCreate. A stored
 * privacy flag decides whether push registration happens at once or waits for the "agree" event
 * posted through EventBus.
 */
package com.norbero.bmt.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.boan.LocalStorage;
import com.tencent.android.tpush.XGPushManager;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.callback.view.HomeViewChangeCallback;
import com.norbero.bmt.event.MessageEvent;
import com.norbero.bmt.main.fragment.MainTab1Frg;
import com.norbero.bmt.main.fragment.MainTab2Frg;
import com.norbero.bmt.main.fragment.MainTab3Frg;
import com.norbero.bmt.main.fragment.MainTab4Frg;
import com.norbero.bmt.main.fragment.MainTab5Frg;
import com.norbero.bmt.main.fragment.PrivacyPolicyFgm;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.update.http.UpdateHttpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面: the five tabs above a bottom bar. All five fragments are added once and switched with
 * show/hide, so each tab's onHiddenChanged refreshes it; each tab selects its own bar icon through
 * its HomeViewChangeCallback. At the first start the privacy consent is asked for.
 */
public class MainAct extends BaseActivity {

    /**
     * A fixed tag lets a recreated activity find the dialog the FragmentManager restored, instead
     * of adding a second one.
     */
    private static final String PRIVACY_TAG = "privacyPolicy";
    private static final String STATE_TAB = "currentTab";
    private static final String PRIVACY_URL = "http://www.app-portal.example/portal/mobile/cms/content/intimity/policy";

    /** The TAG of each tab, in bar order. */
    private final String[] tags = {MainTab1Frg.TAB1, MainTab2Frg.TAB2, MainTab3Frg.TAB3, MainTab4Frg.TAB4, MainTab5Frg.TAB5};
    /**
     * Matches tags by index: barIds[i] is the bar for tags[i].
     */
    private final int[] barIds = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab5};
    /**
     * Filled by initFragments in the same order as tags.
     */
    private final Fragment[] fragments = new Fragment[5];
    private final View[] bars = new View[5];
    private String currentTag;
    private PrivacyPolicyFgm privacyFgm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        initView();
        // A restored activity reopens the tab it last showed; otherwise the first tab is shown.
        initFragments(savedInstanceState == null ? MainTab1Frg.TAB1 : savedInstanceState.getString(STATE_TAB, MainTab1Frg.TAB1));

        // Registered before the dialog may appear, so its answer is received.
        EventBus.getDefault().register(this);
        // An empty stored flag means consent has not been given, so push registration waits for
        // "agree".
        if (StringUtil.isNull(LocalStorage.getInstance(this).getString(Constant.PRIVACYPOLICY, ""))) {
            showPrivacyPolicy();
        } else {
            XGPushManager.registerPush(getApplicationContext());
        }

        UpdateHttpManager.update(this, false);
    }

    private void initView() {
        for (int i = 0; i < barIds.length; i++) {
            bars[i] = findViewById(barIds[i]);
            // onClick maps the clicked bar to its tab.
            bars[i].setOnClickListener(this);
        }
    }

    /**
     * Finds the tabs a restored activity already has, creates the missing ones and shows only the
     * tab given.
     */
    private void initFragments(String showTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tags.length; i++) {
            // After a restart the FragmentManager has already recreated the tabs, so they are
            // found by tag and not added again.
            Fragment frg = fm.findFragmentByTag(tags[i]);
            if (frg == null) {
                frg = newTab(i);
                ft.add(R.id.main_frame, frg, tags[i]);
            }
            fragments[i] = frg;
            // Runs for found tabs as well as new ones, so every tab in fragments holds a callback
            // tied to this activity's bars.
            setTabListener(i);
            if (tags[i].equals(showTag)) {
                ft.show(frg);
            } else {
                ft.hide(frg);
            }
        }
        ft.commit();
        currentTag = showTag;
        // An unknown tag gives -1, which leaves every bar unselected.
        selectBar(indexOf(showTag));
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new MainTab1Frg();
            case 1:
                return new MainTab2Frg();
            case 2:
                return new MainTab3Frg();
            case 3:
                return new MainTab4Frg();
            default:
                // Index 4 and anything above it give the fifth tab.
                return new MainTab5Frg();
        }
    }

    /**
     * The callback selects the tab's bar icon only while that tab is the one shown: hidden tabs
     * are resumed with the activity too.
     */
    private void setTabListener(final int index) {
        HomeViewChangeCallback callback = new HomeViewChangeCallback() {
            @Override
            public void refreshTableIcon(boolean selected) {
                // For example, when tab 3 is resumed while hidden and calls
                // refreshTableIcon(true), isHidden() is true and its bar stays unselected.
                bars[index].setSelected(selected && !fragments[index].isHidden());
            }
        };
        Fragment frg = fragments[index];
        if (frg instanceof MainTab1Frg) {
            ((MainTab1Frg) frg).setHomeTableListener(callback);
        } else if (frg instanceof MainTab2Frg) {
            ((MainTab2Frg) frg).setHomeTableListener(callback);
        } else if (frg instanceof MainTab3Frg) {
            ((MainTab3Frg) frg).setHomeTableListener(callback);
        } else if (frg instanceof MainTab4Frg) {
            ((MainTab4Frg) frg).setHomeTableListener(callback);
        } else if (frg instanceof MainTab5Frg) {
            ((MainTab5Frg) frg).setHomeTableListener(callback);
        }
    }

    /**
     * Shows the tab with this TAG ("TAB1".."TAB5") and hides the one shown before.
     */
    public void changePage(String tag) {
        int index = indexOf(tag);
        // A tap on the tab already shown, or an unknown tag, changes nothing.
        if (index < 0 || tag.equals(currentTag)) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else if (!fragments[i].isHidden()) {
                ft.hide(fragments[i]);
            }
        }
        // Does not throw when called after the state was saved; such a change may then be missing
        // after a restore.
        ft.commitAllowingStateLoss();
        currentTag = tag;
        selectBar(index);
    }

    private int indexOf(String tag) {
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    private void selectBar(int index) {
        for (int i = 0; i < bars.length; i++) {
            bars[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Finds which bar was clicked and switches to the tab at the same index.
        for (int i = 0; i < barIds.length; i++) {
            if (v.getId() == barIds[i]) {
                changePage(tags[i]);
                break;
            }
        }
    }

    private void showPrivacyPolicy() {
        // Reuses a dialog the FragmentManager restored, so only one is ever shown.
        privacyFgm = (PrivacyPolicyFgm) getSupportFragmentManager().findFragmentByTag(PRIVACY_TAG);
        if (privacyFgm == null) {
            privacyFgm = PrivacyPolicyFgm.newInstance(PRIVACY_URL);
            privacyFgm.show(getSupportFragmentManager(), PRIVACY_TAG);
        }
    }

    /**
     * The privacy dialog's answer: "agree" stores the consent and closes the dialog, "disagree"
     * ends the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Messages other than "agree" and "disagree" are ignored.
        if ("agree".equals(event.getMessage())) {
            // Any non-empty value passes the check in onCreate, so the dialog is not shown again.
            LocalStorage.getInstance(this).putString(Constant.PRIVACYPOLICY, "1");
            if (privacyFgm != null) {
                // Dismissed allowing state loss, since the event can arrive after the state was
                // saved.
                privacyFgm.dismissAllowingStateLoss();
                privacyFgm = null;
            }
            XGPushManager.registerPush(getApplicationContext());
        } else if ("disagree".equals(event.getMessage())) {
            // finish() closes this activity.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back to choose the tab to show.
        outState.putString(STATE_TAB, currentTag);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refreshView(BaseBean bean) {
        // MainAct sends no request with itself as the callback: each tab and the update check
        // handle their own replies.
    }
}
