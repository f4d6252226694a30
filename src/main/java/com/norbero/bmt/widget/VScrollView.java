/*
 * A ScrollView that, after its own scroll handling, forwards each scroll offset change with the
 * new and old positions to a single listener.
 */
package com.norbero.bmt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position change to one listener (the home tab fades its
 * title bar with it).
 */
public class VScrollView extends ScrollView {

    /**
     * Only one listener is held: setting another replaces it, and null stops the reports.
     */
    private ScrollViewListener scrollViewListener = null;

    public VScrollView(Context context) {
        super(context);
    }

    public VScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first so the view's own scroll work is done before the listener hears of it.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 滚动监听
     */
    public interface ScrollViewListener {
        void onScrollChanged(VScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
