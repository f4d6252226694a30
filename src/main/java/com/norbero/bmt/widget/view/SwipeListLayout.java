/*
 * Drags the front row sideways with a ViewDragHelper, limited to between its closed position and
 * that position minus the back view's width. On release, velocity or the halfway point chooses
 * open or closed; settleRunnable steps the slide each frame; and when the helper goes idle, the
 * status is set from where the row came to rest. itemLeft keeps the row's offset, so onLayout can
 * restore it after the frame layout resets the children. setStatus opens or closes the row from
 * code, with or without animation.
 */
package com.norbero.bmt.widget.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides open to the left. It holds two children from XML: first the back view
 * (the delete button) on the right, then the front row on top of it. Swiping the front row left
 * uncovers the back view; it settles open or closed when released.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    /**
     * Set in onFinishInflate; they stay null without XML children, and the null checks then skip
     * layout and setStatus.
     */
    private View hiddenView;
    private View itemView;
    /**
     * The back view's measured width; it is both the drag range and the open offset.
     */
    private int hiddenViewWidth;
    /**
     * 前景行当前的水平偏移（0 关闭，-hiddenViewWidth 打开）
     */
    private int itemLeft = 0;
    /**
     * 关闭时前景行的左边位置
     */
    private int itemBaseLeft = 0;
    /**
     * Last settled status, changed only through changeStatus.
     */
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    private final ViewDragHelper dragHelper;
    private float downX, downY;

    /**
     * Advances the helper's slide one step and posts itself for the next frame until
     * continueSettling returns false.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeListLayout.this, this);
            }
        }
    };

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 1 is drawn above child 0 in a FrameLayout, so the order of children in XML
        // matters.
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame layout places the front row at its base position, dropping any offset; the
        // lines below restore the offset.
        super.onLayout(changed, left, top, right, bottom);
        if (hiddenView == null || itemView == null) {
            return;
        }
        hiddenViewWidth = hiddenView.getMeasuredWidth();
        // 删除按钮靠右放在前景行下面
        int hiddenRight = getWidth() - getPaddingRight();
        // Example: width 1080, no padding and a back view 200 wide place it from 880 to 1080.
        hiddenView.layout(hiddenRight - hiddenViewWidth, hiddenView.getTop(), hiddenRight, hiddenView.getBottom());
        // 重新布局后保持前景行原来的位置
        itemBaseLeft = itemView.getLeft();
        // Clamps an offset kept from before, for example -250 becomes -200 if the back view is now
        // 200 wide.
        itemLeft = Math.max(-hiddenViewWidth, Math.min(0, itemLeft));
        itemView.offsetLeftAndRight(itemLeft);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Opens or closes the row; with animate it slides there and the listener hears of the new
     * status when it has settled, otherwise at once.
     */
    public void setStatus(Status status, boolean animate) {
        if (itemView == null) {
            return;
        }
        int target = status == Status.Open ? -hiddenViewWidth : 0;
        if (animate) {
            if (listener != null) {
                if (status == Status.Open) {
                    listener.onStartOpenAnimation();
                } else {
                    listener.onStartCloseAnimation();
                }
            }
            // Returns false when the row is already at the target, so the status is set at once.
            if (dragHelper.smoothSlideViewTo(itemView, itemBaseLeft + target, itemView.getTop())) {
                ViewCompat.postOnAnimation(this, settleRunnable);
            } else {
                changeStatus(status);
            }
        } else {
            // Cancels any slide in progress so that it cannot move the row after the jump below.
            dragHelper.abort();
            // Moves by the difference: with base 0, left 0 and a target of -200, it moves by -200.
            itemView.offsetLeftAndRight(itemBaseLeft + target - itemView.getLeft());
            itemLeft = target;
            changeStatus(status);
        }
    }

    private void changeStatus(Status newStatus) {
        // Repeated calls with the same status do not notify the listener.
        if (status != newStatus) {
            status = newStatus;
            if (listener != null) {
                listener.onStatusChanged(newStatus);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Saves the down point for the direction test in onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)
                && getParent() != null) {
            // 横向滑动时不让列表拦截
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == itemView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets the helper intercept horizontal drags that begin over
            // clickable children.
            return hiddenViewWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example with base 0 and width 200: -300 is clamped to -200, and 50 to 0.
            return Math.max(itemBaseLeft - hiddenViewWidth, Math.min(itemBaseLeft, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top keeps the row from moving vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeps the offset current for release decisions and for relayout.
            itemLeft = left - itemBaseLeft;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open;
            // A fling faster than the minimum velocity decides the result. Otherwise, with width
            // 200, an offset of -120 (past -100) opens the row.
            if (xvel < -dragHelper.getMinVelocity()) {
                open = true;
            } else if (xvel > dragHelper.getMinVelocity()) {
                open = false;
            } else {
                open = itemLeft < -hiddenViewWidth / 2;
            }
            if (listener != null) {
                if (open) {
                    listener.onStartOpenAnimation();
                } else {
                    listener.onStartCloseAnimation();
                }
            }
            // Returns true while the row still has to move; settleRunnable then drives the slide
            // frame by frame.
            if (dragHelper.settleCapturedViewAt(itemBaseLeft + (open ? -hiddenViewWidth : 0), releasedChild.getTop())) {
                ViewCompat.postOnAnimation(SwipeListLayout.this, settleRunnable);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && hiddenViewWidth > 0) {
                // A row at rest between the two ends keeps its status. The width check avoids
                // reporting Open for a back view of zero width.
                changeStatus(itemLeft <= -hiddenViewWidth ? Status.Open : (itemLeft >= 0 ? Status.Close : status));
            }
        }
    }

    /**
     * 滑动状态监听
     */
    public interface OnSwipeStatusListener {

        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }
}
