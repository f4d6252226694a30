/*
 * Drives login, registration and password reset through the screens a user would use, against the
 * in-process replacement server that ServerRule starts around each test. Most flows begin on
 * MainAct's mine tab, where a logged-out tap on the profile entry starts LoginAct for result.
 * Outcomes are read from the shared MainApplication.loginBean, the latest toast, the activity's
 * result code, and the server's request count and SMS log. One test points the app at a silent
 * socket with a short timeout, and tearDown clears that timeout property afterwards.
 */
package com.norbero.bmt.login;

import com.norbero.bmt.R;
import com.norbero.bmt.ServerRule;
import com.norbero.bmt.Ui;
import com.norbero.bmt.base.MainApplication;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.tools.Constant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, register and password reset, started where the user starts them: the mine tab of MainAct
 * asks for login when a logged-out user taps an entry. Runs against the replacement server,
 * in-process (seeded user 13800000001 / abc12345, nick 张三).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "abc12345";

    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        System.clearProperty("bmt.timeout");
    }

    @Test
    public void loginWithSeededUserKeepsSessionAfterRestart() {
        LoginAct login = openLoginFromMineTab();
        submit(login, PHONE, PASSWORD);
        Ui.waitUntil(login::isFinishing);
        assertEquals(Constant.RESULT_LOGIN, shadowOf(login).getResultCode());
        assertEquals("10001", MainApplication.loginBean.getData().getId());

        // The application starts again: the session comes back from storage.
        MainApplication.loginBean = null;
        MainApplication.getInstance().onCreate();
        MainAct again = Ui.main(R.id.main_tab4);
        assertEquals("张三", Ui.text(again, R.id.txt_user));
        // The phone number shows with its middle four digits masked.
        assertEquals("手机号：138****0001", Ui.text(again, R.id.txt_phone));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginAct login = openLoginFromMineTab();
        submit(login, PHONE, "wrong999");
        Ui.waitForToast("密码错误");
        // A refused login must leave no session and keep the screen open for another try.
        assertNull(MainApplication.loginBean);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithSmsCodeLogsNewUserIn() {
        LoginAct login = openLoginFromMineTab();
        login.findViewById(R.id.txt_left).performClick();
        String phone = "13700000001";
        String code = requestCode(login, phone);

        Ui.setText(login, R.id.edt_code, code);
        submit(login, phone, "pass1234");
        Ui.waitUntil(login::isFinishing);
        assertEquals(Constant.RESULT_LOGIN, shadowOf(login).getResultCode());
        assertEquals(phone, MainApplication.loginBean.getData().getPhone());
    }

    @Test
    public void resetPasswordReplacesOldOne() {
        LoginAct reset = openLoginFromMineTab();
        reset.findViewById(R.id.txt_right).performClick();
        String code = requestCode(reset, PHONE);
        Ui.setText(reset, R.id.edt_code, code);
        submit(reset, PHONE, "newpass99");
        Ui.waitUntil(reset::isFinishing);
        // Logging out clears the session, so each login below starts from nothing: the old
        // password must now fail and the new one succeed.
        MainApplication.getInstance().logout();

        LoginAct old = startLogin();
        submit(old, PHONE, PASSWORD);
        Ui.waitForToast("密码错误");
        assertNull(MainApplication.loginBean);

        LoginAct fresh = startLogin();
        submit(fresh, PHONE, "newpass99");
        Ui.waitUntil(fresh::isFinishing);
        assertEquals("10001", MainApplication.loginBean.getData().getId());
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedWithoutRequest() {
        LoginAct login = openLoginFromMineTab();
        submit(login, "", PASSWORD);
        // Both refusals happen before any request, so idling the main looper is enough and no wait
        // for worker threads is needed.
        shadowOf(getMainLooper()).idle();
        assertEquals(login.getString(R.string.toast_phone), ShadowToast.getTextOfLatestToast());

        submit(login, PHONE, "");
        shadowOf(getMainLooper()).idle();
        assertEquals(login.getString(R.string.toast_passwd), ShadowToast.getTextOfLatestToast());
        // Zero login requests on the server shows that neither refusal reached the network.
        assertEquals(0, server.server.requests("/bmt/mobile/user/login"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void unansweredRequestEndsInTimeOutMessage() throws Exception {
        LoginAct login = openLoginFromMineTab();
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread acceptor = new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    Thread.sleep(10000);
                } catch (Exception ignoredToo) {
                    // the test is over
                }
            });
            // A daemon thread does not keep the JVM alive if its sleep outlasts the test.
            acceptor.setDaemon(true);
            acceptor.start();
            System.setProperty("bmt.server", "http://127.0.0.1:" + silent.getLocalPort());
            System.setProperty("bmt.timeout", "800");

            submit(login, PHONE, PASSWORD);
            Ui.waitForToast(login.getString(R.string.time_out));
        }
        assertNull(MainApplication.loginBean);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** MainAct, the mine tab, a tap on 个人信息 while logged out: LoginAct is started for result. */
    private LoginAct openLoginFromMineTab() {
        MainAct act = Ui.main(R.id.main_tab4);
        assertEquals("请登录", Ui.text(act, R.id.txt_user));
        act.findViewById(R.id.txt_ly1).performClick();
        return Ui.follow(act, LoginAct.class);
    }

    private LoginAct startLogin() {
        return Robolectric.buildActivity(LoginAct.class).setup().get();
    }

    /** Taps 获取验证码 and reads the code the server sent to the phone (its SMS). */
    private String requestCode(LoginAct act, String phone) {
        Ui.setText(act, R.id.edt_phone, phone);
        act.findViewById(R.id.btn_code).performClick();
        Ui.waitForToast(act.getString(R.string.toast_code_sent));
        String code = server.server.lastSms(phone);
        assertNotNull(code);
        return code;
    }

    /**
     * Fills both fields and taps enter without waiting, so each caller chooses whether to wait for
     * a toast or for the screen to finish.
     */
    private void submit(LoginAct act, String phone, String password) {
        Ui.setText(act, R.id.edt_phone, phone);
        Ui.setText(act, R.id.edt_pwd, password);
        act.findViewById(R.id.enter).performClick();
    }
}
