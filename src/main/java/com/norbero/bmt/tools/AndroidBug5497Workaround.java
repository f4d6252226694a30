package com.norbero.bmt.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Works around Android issue 5497: with a translucent or full-screen window, adjustResize does not
 * shrink the layout when the soft keyboard shows. A global-layout listener sizes the content's
 * child to the part of the window that stays visible, so inputs at the bottom stay above the
 * keyboard.
 */
public class AndroidBug5497Workaround {

    /**
     * content: the activity's content view (android.R.id.content).
     */
    public static void assistActivity(View content) {
        if (content != null) {
            new AndroidBug5497Workaround(content);
        }
    }

    private final View mContent;
    private final View mChildOfContent;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(View content) {
        mContent = content;
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            mChildOfContent = ((ViewGroup) content).getChildAt(0);
        } else {
            mChildOfContent = content;
        }
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            if (params != null) {
                params.height = usableHeightNow;
                mChildOfContent.requestLayout();
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * From the top of the content to the bottom of the visible frame (above the keyboard), at most
     * the content's own height.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mContent.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        int usable = r.bottom - location[1];
        if (mContent.getHeight() > 0) {
            usable = Math.min(usable, mContent.getHeight());
        }
        return usable;
    }
}
