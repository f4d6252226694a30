/*
 * Keeps a row of tab TextViews in step with a ViewPager. setViewPager builds one tab per adapter
 * page and hooks a page listener. Its callbacks move the underline, scroll the current tab toward
 * the middle and recolour the selected tab, then pass each event on to the caller's listener. Tab
 * clicks go back into the pager, except a repeat tap on the selected last tab when lift is on,
 * which goes to the OnEnterListener instead. Style setters work before or after setViewPager,
 * since each restyles whatever tabs exist.
 */
package com.norbero.bmt.widget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.bmt.R;
import com.norbero.bmt.callback.OnEnterListener;

/**
 * Tab row for a ViewPager: one tab per page titled by the adapter's getPageTitle, the current one
 * in full colour and underlined. With setLift(true) the last tab is a sort tab (marked with
 * arrows): tapping it again while it is selected tells the OnEnterListener, which flips the order.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Child i is the tab of page i; the draw, scroll and click code all rely on this order.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnEnterListener listener;

    /**
     * currentPosition and currentPositionOffset follow the finger while paging and place the
     * underline; selectedPosition changes only on page selection and decides the full-colour tab.
     */
    private int tabCount;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private int textColor;
    /**
     * 字号，单位sp
     */
    private int textSize = 14;
    /**
     * 最后一个标签是否为升降序切换标签
     */
    private boolean lift = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to at least the strip's width, so the weighted
        // tabs share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the underline would never be painted.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
        tabPadding = getResources().getDimensionPixelSize(R.dimen.tab_padding);
        textColor = Color.BLACK;
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds the tabs from the pager's adapter (set it first) and follows the pager from now on.
     */
    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detach from a previous pager so its page changes stop moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        // Tabs and tabCount are built only here, so a later change in the adapter's page count
        // shows only after another setViewPager call.
        notifyDataSetChanged();
    }

    /**
     * The pager's page changes are passed on to this listener after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setListener(OnEnterListener listener) {
        this.listener = listener;
    }

    public void setLift(boolean lift) {
        this.lift = lift;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /**
     * @param textSize 字号，单位sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
        updateTabStyles();
    }

    private void addTab(final int position) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已选中的升降序标签再次点击时切换排序
                if (lift && position == tabCount - 1 && pager.getCurrentItem() == position) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                } else {
                    pager.setCurrentItem(position);
                }
            }
        });
        // 标签平分宽度，放不下时可横向滚动
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // 未选中的标签用半透明的同一颜色
            tab.setTextColor(i == selectedPosition ? textColor
                    : Color.argb(0x99, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
            CharSequence pageTitle = pager == null ? null : pager.getAdapter().getPageTitle(i);
            String title = pageTitle == null ? "" : pageTitle.toString();
            // The lift mark from the string resources is appended to the last tab's title only;
            // the title is read afresh from the adapter each time, so restyling never doubles the
            // mark.
            tab.setText(lift && i == tabCount - 1 ? title + getResources().getString(R.string.tab_lift_mark) : title);
        }
        invalidate();
    }

    private void scrollToChild(int position, float offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab, shifted by the paging fraction of its width: with the strip 400 wide, a
        // tab at 500 that is 100 wide and offset 0.5, the target is 500 + 50 - 150 = 400. Negative
        // targets are held at 0, and HorizontalScrollView clamps the right end itself.
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to underline in the layout editor, before tabs exist, or when the position has
        // run past the children.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // 滑动时下划线在两个标签间平移
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Offset 0.25 between tabs starting at 0 and 100 puts the left edge at 25.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(textColor);
        int height = getHeight();
        // Inset by the tab padding so the bar spans the text area, drawn in the text colour along
        // the bottom indicatorHeight pixels.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the visible pair and positionOffset how far,
            // from 0 to 1, the next one has come in.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection fixes the position and clears any offset before updateTabStyles recolours
            // the tabs.
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // When the pager comes to rest, resync with its current item and clear any
                // leftover offset so the underline and scroll settle on a whole tab.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };
}
