/*
 * Stand-in for the push SDK's vendor-channel helper (no registry serves the push SDK): it keeps the
 * context the application attaches, which the push stand-in sends its broadcasts from.
 */
package com.tencent.android.otherPush;

import android.content.Context;

public class StubAppUtils {
    private static Context baseContext;

    public static void attachBaseContext(Context context) {
        baseContext = context;
    }

    public static Context getBaseContext() {
        return baseContext;
    }
}
