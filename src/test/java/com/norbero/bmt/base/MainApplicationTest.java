package com.norbero.bmt.base;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The session kept in LocalStorage: restored when the application starts, cleared by logout().
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void savedSessionIsRestoredAtStartAndClearedByLogout() {
        MainApplication app = MainApplication.getInstance();
        LoginBean saved = new LoginBean();
        LoginBean.DataBean user = new LoginBean.DataBean();
        user.setId("10001");
        user.setPhone("13800000001");
        saved.setData(user);
        LocalStorage.getInstance(app).putString("loginBean", ObjectTools.saveObject(saved));
        MainApplication.loginBean = null;

        // The application starts again with the stored session.
        app.onCreate();
        assertEquals("10001", MainApplication.loginBean.getData().getId());
        assertEquals("13800000001", MainApplication.loginBean.getData().getPhone());

        app.logout();
        assertNull(MainApplication.loginBean);
        assertEquals("", LocalStorage.getInstance(app).getString("loginBean", null));
        app.onCreate();
        assertNull(MainApplication.loginBean);
    }
}
