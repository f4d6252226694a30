/*
 * Stand-in for the push SDK's vendor-channel helper (no registry serves the push SDK): the application
 * attaches its context here; the push stand-in has no vendor channel and needs none of it.
 */
package com.tencent.android.otherPush;

import android.content.Context;

public class StubAppUtils {

    public static void attachBaseContext(Context context) {
    }
}
