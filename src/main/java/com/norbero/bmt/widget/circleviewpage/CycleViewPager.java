/*
 * Shows a row of picture pages with matching dots, optionally wrapping around and advancing on a
 * timer. setData stores the pages and their data, and show() builds the click handlers, the dots
 * and the adapter once a view exists, so data given before onCreateView is shown when the view is
 * made. onPageSelected keeps currentPosition and the dots in step. The timer is one Runnable
 * posted on a main-thread Handler; restartWheel always cancels it before posting again, so at most
 * one tick is pending. When the pager settles on a padding copy, it jumps silently to the real
 * page.
 */
package com.norbero.bmt.widget.circleviewpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbero.bmt.R;
import com.norbero.bmt.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager fragment: pages of pictures with a row of dots, optional wrap-around and
 * auto-advance. For wrap-around the caller pads the views with the last picture in front and the
 * first at the end (C, A, B, C, A for A, B, C) and calls setCycle(true) before setData; the pager
 * then jumps from a padding copy to the real page silently.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * The pager pages themselves, including the two padding copies in wrap-around mode, so its
     * size is the page count and not the picture count.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Indexed by picture index (see infoIndex), not by page.
     */
    private final List<ADInfo.DataBean> infos = new ArrayList<>();
    private ImageCycleViewListener imageCycleViewListener;

    /**
     * 是否循环
     */
    private boolean isCycle = false;
    /**
     * 是否轮播
     */
    private boolean isWheel = false;
    /**
     * 轮播间隔（毫秒）
     */
    private int time = 5000;
    /**
     * Kept so that show() can apply it to an indicator layout made after the setter was called.
     */
    private int indicatorVisibility = View.VISIBLE;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    /**
     * Page last selected; read by the timer and by the idle check for jumps at the ends.
     */
    private int currentPosition = 0;
    /**
     * True from the start of a user drag until the pager is idle; while it is set the timer does
     * nothing.
     */
    private boolean dragging = false;

    /**
     * Bound to the main looper, so the timer touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Example with wrap-around and pictures A, B, C (pages C, A, B, C, A, count 5): at page 4, the
     * copy of A, it jumps without animation to page 1 and then slides to page 2 (B). Without
     * wrap-around and 3 pages, page 2 goes to 0.
     */
    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || imageViews.size() <= 1 || dragging) {
                return;
            }
            int count = imageViews.size();
            int next = currentPosition + 1;
            if (isCycle) {
                // 停在末尾的副本上时先无动画回到真实的第一页
                if (currentPosition >= count - 1) {
                    viewPager.setCurrentItem(1, false);
                    next = 2;
                }
            } else if (next >= count) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            // Schedules the next tick; restartWheel posts only if the fragment is still resumed
            // and has a view.
            restartWheel();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cycle_viewpager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        viewPager.addOnPageChangeListener(this);
        // Covers setData calls made before the view existed.
        show();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        restartWheel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so it does not run while the fragment is not resumed; onResume starts it
        // again.
        handler.removeCallbacks(wheelRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(wheelRunnable);
        // With the views cleared, the timer, show() and setIndicatorCenter do nothing until a new
        // view is made. The data lists are kept for that view.
        viewPager = null;
        indicatorLayout = null;
        indicators = null;
    }

    /**
     * Read only by show() and the paging logic, so it must be set before setData for the dots and
     * the start page to match.
     */
    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    /**
     * Keeps copies of both lists; before the fragment has its view they are shown once it is
     * created. The listener may be null.
     */
    public void setData(List<ImageView> views, List<ADInfo.DataBean> list, ImageCycleViewListener listener) {
        // Copies the elements, so later changes to the caller's lists do not change the pages.
        imageViews.clear();
        imageViews.addAll(views);
        infos.clear();
        infos.addAll(list);
        imageCycleViewListener = listener;
        show();
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Cancels any pending tick and posts a new one only if wheel is true and the other
        // conditions hold.
        restartWheel();
    }

    public void setTime(int time) {
        this.time = time;
        // The new interval applies from the tick scheduled here on.
        restartWheel();
    }

    /**
     * Visibility (View.VISIBLE, View.GONE, ...) of the dot row, centred under the pictures.
     */
    public void setIndicatorCenter(int visibility) {
        indicatorVisibility = visibility;
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(visibility);
        }
    }

    private void show() {
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < imageViews.size(); i++) {
            // Fixed per page when the handler is made; the click check also covers an infos list
            // shorter than the number of pictures.
            final int index = infoIndex(i);
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageCycleViewListener != null && index >= 0 && index < infos.size()) {
                        imageCycleViewListener.onImageClick(infos.get(index), index, v);
                    }
                }
            });
        }

        indicatorLayout.removeAllViews();
        indicatorLayout.setVisibility(indicatorVisibility);
        // One dot per real picture: with wrap-around, 5 pages give 3 dots. A single page gets 1
        // dot, since no padding is assumed then.
        int dots = isCycle && imageViews.size() > 1 ? imageViews.size() - 2 : imageViews.size();
        indicators = new ImageView[dots];
        int size = getResources().getDimensionPixelSize(R.dimen.cycle_dot_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.cycle_dot_margin);
        for (int i = 0; i < dots; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dot.setLayoutParams(lp);
            indicators[i] = dot;
            indicatorLayout.addView(dot);
        }

        // A new adapter each time, so replaced data is shown from scratch.
        viewPager.setAdapter(new CyclePagerAdapter());
        // Page 1 is the first real picture when padding is present.
        currentPosition = isCycle && imageViews.size() > 1 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        selectIndicator(currentPosition);
        restartWheel();
    }

    /**
     * The picture index a page shows: with wrap-around page 0 is the last picture and the last page
     * the first one.
     */
    private int infoIndex(int page) {
        // Example with 5 pages (real = 3): page 0 gives ((-1 % 3) + 3) % 3 = 2, page 1 gives 0 and
        // page 4 gives 0. The added real makes Java's negative remainder positive. With 2 pages in
        // wrap-around mode, real is 0, so 0 is returned.
        if (!isCycle || imageViews.size() <= 1) {
            return page;
        }
        int real = imageViews.size() - 2;
        if (real <= 0) {
            return 0;
        }
        return ((page - 1) % real + real) % real;
    }

    private void selectIndicator(int page) {
        if (indicators == null || indicators.length == 0) {
            return;
        }
        int selected = infoIndex(page);
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == selected ? R.drawable.cycle_dot_selected : R.drawable.cycle_dot_normal);
        }
    }

    private void restartWheel() {
        handler.removeCallbacks(wheelRunnable);
        // Needs a view, auto-advance turned on, a resumed fragment and more than one page.
        if (viewPager != null && isWheel && isResumed() && imageViews.size() > 1) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Also fires after the silent jumps at the ends, so currentPosition and the dots follow
        // them.
        currentPosition = position;
        selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag cancels the pending tick; the timer starts again only when the pager is idle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
            handler.removeCallbacks(wheelRunnable);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            int count = imageViews.size();
            // Example with 5 pages: idle on page 0 jumps to page 3, and idle on page 4 jumps to
            // page 1.
            if (isCycle && count > 2 && viewPager != null) {
                // 滑到两端的副本时无动画跳到对应的真实页
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(count - 2, false);
                } else if (currentPosition == count - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
            // Restarts only if a drag stopped the timer; idling after the timer's own slide needs
            // nothing, because the tick has already been posted again.
            if (dragging) {
                dragging = false;
                restartWheel();
            }
        }
    }

    /**
     * Hands the stored ImageViews to the pager as they are, rather than making new ones.
     */
    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = imageViews.get(position);
            // A view can have only one parent, and addView throws if the view is still attached,
            // for example to a pager from an earlier show().
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图点击监听
     */
    public interface ImageCycleViewListener {
        /**
         * position is the picture index, not the pager page.
         */
        void onImageClick(ADInfo.DataBean info, int position, View imageView);
    }
}
