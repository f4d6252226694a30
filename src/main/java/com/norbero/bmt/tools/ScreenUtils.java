/*
 * Screen size in pixels: the height comes straight from the resources' display metrics, while the
 * width is left to CommonUtils.getWidth.
 */
package com.norbero.bmt.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils.getWidth(context);
    }
}
