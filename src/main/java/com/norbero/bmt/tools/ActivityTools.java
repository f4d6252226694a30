package com.norbero.bmt.tools;

import android.app.Activity;

import cn.selnolor.ble_card_api.Utility;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screens to close together later (e.g. the pay screens once a payment is done), and the
 * encryption of values sent to the SMS service.
 */
public class ActivityTools {

    /**
     * 3DES keys are 24 bytes.
     */
    private static final int KEY_LEN = 24;

    /**
     * Screens registered by name; weak, so a screen that is gone is not held.
     */
    private static final Map<String, List<WeakReference<Activity>>> destoryMap = new HashMap<>();

    /**
     * BaseActivity reports the screen on top here and below; nothing in the app asks for it, so
     * it is not kept.
     */
    public static void setTopActivityNmae(String name) {
    }

    public static void removeTopActivityNmae() {
    }

    /**
     * Registers the activity under the name, to be finished by destoryActivity(name).
     */
    public static void addDestoryActivity(Activity activity, String name) {
        synchronized (destoryMap) {
            List<WeakReference<Activity>> list = destoryMap.get(name);
            if (list == null) {
                list = new ArrayList<>();
                destoryMap.put(name, list);
            }
            Iterator<WeakReference<Activity>> it = list.iterator();
            while (it.hasNext()) {
                Activity a = it.next().get();
                if (a == null || a == activity) {
                    it.remove();
                }
            }
            list.add(new WeakReference<>(activity));
        }
    }

    /**
     * Finishes every activity registered under the name and forgets them; may be called from any
     * thread (finish runs on the UI thread).
     */
    public static void destoryActivity(String name) {
        List<WeakReference<Activity>> list;
        synchronized (destoryMap) {
            list = destoryMap.remove(name);
        }
        if (list == null) {
            return;
        }
        for (WeakReference<Activity> ref : list) {
            final Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }
    }

    /**
     * 3DES (DES.encrypt) of data, hex output. The key is text: its UTF-8 bytes, padded with 0 or
     * cut to 24 bytes, make the 3DES key.
     */
    public static String Encrypt(String data, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(Charset.forName("UTF-8")), KEY_LEN);
        return DES.encrypt(data, Utility.bytesToHexString(keyBytes));
    }
}
