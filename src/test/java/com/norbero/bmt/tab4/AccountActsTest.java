/*
 * Drives the mine tab and the account screens it opens under Robolectric against the server that
 * ServerRule provides, and checks each change both on screen and where it is kept. Each test logs
 * in with Ui.logIn, reaches a screen with Mine.open, types with Ui.setText and waits on
 * Ui.waitUntil for the asynchronous reply before reading the latest toast. Results are then read
 * back from the LocalStorage copy of loginBean and through the app's own login request via
 * Mine.fetch, so the device and the server are both checked.
 */
package com.norbero.bmt.tab4;

import android.app.Activity;
import android.view.View;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.bean.LoginBean;
import com.norbero.bmt.ewm.EwmAct;
import com.norbero.bmt.login.LoginAct;
import com.norbero.bmt.login.http.LoginHttpManager;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab4Frg;
import com.norbero.bmt.tab1.NewsAct;
import com.norbero.bmt.tools.Md5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The mine tab's header and entries, and the account screens behind them: nickname, password and
 * phone (seeded user 13800000001 / abc12345, 张三).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActsTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test; its server field counts
     * requests by path and keeps the SMS codes it sent.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void mineTabShowsUserAndOpensEveryEntryLoginGated() {
        // While logged out, the header shows the placeholder and an entry that needs an account
        // opens LoginAct, but the settings icon still opens SetAct.
        MainAct main = Ui.main(R.id.main_tab4);
        View tab = Ui.tab(main, MainTab4Frg.TAB4);
        assertEquals("请登录", Ui.text(tab, R.id.txt_user));
        tab.findViewById(R.id.txt_ly2).performClick();
        Ui.assertStarted(main, LoginAct.class);
        tab.findViewById(R.id.img_set).performClick();
        Ui.assertStarted(main, SetAct.class);

        Ui.logIn();
        // The activity and tab are built again after login so the header binds to the new session;
        // the phone shows with its middle four digits starred.
        main = Ui.main(R.id.main_tab4);
        tab = Ui.tab(main, MainTab4Frg.TAB4);
        assertEquals("张三", Ui.text(tab, R.id.txt_user));
        assertEquals("手机号：138****0001", Ui.text(tab, R.id.txt_phone));
        // entries and screens are parallel arrays, so click i must start screens[i] and both need
        // the same length and order; the header and the first entry both lead to AlterInfoAct, and
        // the two order links both lead to OrderListAct.
        int[] entries = {R.id.rl, R.id.img_scan, R.id.txt_ly1, R.id.txt_ly2, R.id.txt_ly3, R.id.txt_ly4,
                R.id.txt_ly7, R.id.txt_ly8, R.id.txt_ly10, R.id.txt_all, R.id.txt_order3, R.id.txt_contact_us};
        Class<?>[] screens = {AlterInfoAct.class, EwmAct.class, AlterInfoAct.class, ModifyPwdAct.class,
                OldPhoneAct.class, AddUserAct.class, MeterListAct.class, NewsAct.class, PlaceListAct.class,
                OrderListAct.class, OrderListAct.class, QQAct.class};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            Ui.assertStarted(main, screens[i]);
        }
    }

    @Test
    public void nicknameChangeIsSavedOnServerAndDevice() {
        Ui.logIn();
        AlterInfoAct edit = Mine.open(R.id.txt_ly1, AlterInfoAct.class);
        assertEquals("张三", Ui.text(edit, R.id.edt));
        Ui.setText(edit, R.id.edt, "张小三");
        Ui.click(edit, R.id.enter);
        // Waiting for the screen to finish lets the update reply arrive before the toast, the
        // stored session and a fresh login are checked.
        Ui.waitUntil(edit::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张小三", stored().getData().getNick());
        assertEquals("张小三", ((LoginBean) login("13800000001", "abc12345")).getData().getNick());
    }

    @Test
    public void passwordChangeChecksRulesAndReplacesOldOne() {
        Ui.logIn();
        ModifyPwdAct pwd = Mine.open(R.id.txt_ly2, ModifyPwdAct.class);
        // Letters only fail the password rule and a mismatched repeat gets its own toast; the zero
        // count on the update path shows neither sent a request.
        submitPwd(pwd, "onlyletters", "onlyletters");
        assertEquals(pwd.getString(R.string.toast_passwd_ok), ShadowToast.getTextOfLatestToast());
        submitPwd(pwd, "new12345", "new54321");
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.server.requests("/bmt/mobile/user/update/passwd"));

        submitPwd(pwd, "new12345", "new12345");
        Ui.waitUntil(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // After the change the old password gets the server's refusal, which login returns as a
        // String, while the new one logs in as user 10001.
        assertEquals("密码错误", login("13800000001", "abc12345"));
        assertEquals("10001", ((LoginBean) login("13800000001", "new12345")).getData().getId());
    }

    @Test
    public void phoneChangesAfterBothCodes() {
        Ui.logIn();
        OldPhoneAct old = Mine.open(R.id.txt_ly3, OldPhoneAct.class);
        assertEquals("138****0001", Ui.text(old, R.id.edt_account));
        requestCode(old);
        String code = server.server.lastSms("13800000001");
        // A wrong code is made by changing only the sixth character, so 123456 becomes 123450 and
        // 123450 becomes 123451; this needs a code of at least six characters.
        Ui.setText(old, R.id.edt_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        Ui.click(old, R.id.enter);
        Ui.waitForToast("验证码错误");
        Ui.setText(old, R.id.edt_code, code);
        Ui.click(old, R.id.enter);
        Ui.waitUntil(old::isFinishing);

        // ModifyPhoneAct follows only the verified old number; a seven-digit number is refused
        // with a toast when the code is requested.
        ModifyPhoneAct modify = Ui.follow(old, ModifyPhoneAct.class);
        Ui.setText(modify, R.id.edt_account, "1380000");
        Ui.click(modify, R.id.btn_code);
        assertEquals(modify.getString(R.string.toast_phone_no), ShadowToast.getTextOfLatestToast());
        // The new number goes out encrypted; the server reads it back and texts it the code.
        Ui.setText(modify, R.id.edt_account, "13900000009");
        requestCode(modify);
        Ui.setText(modify, R.id.edt_code, server.server.lastSms("13900000009"));
        Ui.click(modify, R.id.enter);
        Ui.waitUntil(modify::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // The new number is in the stored session, and it logs in with the unchanged password as
        // the same user.
        assertEquals("13900000009", stored().getData().getPhone());
        assertEquals("10001", ((LoginBean) login("13900000009", "abc12345")).getData().getId());
    }

    /**
     * The first field always gets the current seeded password, so only the new pair differs
     * between calls.
     */
    private static void submitPwd(ModifyPwdAct act, String pwd, String again) {
        Ui.setText(act, R.id.edt1, "abc12345");
        Ui.setText(act, R.id.edt2, pwd);
        Ui.setText(act, R.id.edt3, again);
        Ui.click(act, R.id.enter);
    }

    /** Taps 获取验证码 and waits until the code has come and the button counts down. */
    private static void requestCode(Activity act) {
        Ui.click(act, R.id.btn_code);
        // The countdown ending in 秒 shows the code request was answered, so lastSms is read only
        // after this.
        Ui.waitUntil(() -> Ui.text(act, R.id.btn_code).endsWith("秒"));
    }

    /**
     * Returns a LoginBean on success or the server's message String on refusal, which is why
     * callers either cast or compare with a String; the password is hashed with Md5 as the app
     * sends it.
     */
    private static Object login(String phone, String password) {
        return Mine.fetch(cb -> LoginHttpManager.login(null, phone, Md5.encrypt(password), LoginBean.class, cb));
    }

    /**
     * Reads the session the app serialized under loginBean, passing an empty default when nothing
     * is stored.
     */
    private static LoginBean stored() {
        return (LoginBean) ObjectTools.getObject(
                LocalStorage.getInstance(RuntimeEnvironment.getApplication()).getString("loginBean", ""));
    }
}
