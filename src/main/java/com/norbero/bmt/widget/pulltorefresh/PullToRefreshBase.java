package com.norbero.bmt.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.norbero.bmt.R;

/**
 * A vertical layout around one refreshable view (a list). Dragging down while the view is at its
 * top, or up while it is at its end, pulls; released past the threshold it turns to the
 * refreshing state and calls onPullDownToRefresh or onPullUpToRefresh, and stays there until
 * onRefreshComplete. Without a listener a pull just springs back. Subclasses make the view and
 * show the pull.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 手指移动距离与拉出距离之比
     */
    private static final float FRICTION = 2.0f;

    /**
     * 拉动方向
     */
    protected enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;

    private OnRefreshListener2<T> onRefreshListener;

    private boolean beingDragged = false;
    private boolean refreshing = false;
    private Mode currentMode;
    private float initialY, initialX;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_threshold);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the view that is wrapped, called once from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view shows its very top, so a drag down starts a pull.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the view shows its very end, so a drag up starts a pull.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Shows a pull of the given distance in pixels; armed when a release now would refresh.
     */
    protected abstract void onPull(Mode mode, int distance, boolean armed);

    /**
     * Shows the refreshing state of the given direction.
     */
    protected abstract void onRefreshing(Mode mode);

    /**
     * Back to the resting state.
     */
    protected abstract void onReset();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Ends the refreshing state (or a pull that is under way is left alone).
     */
    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkDragStart(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内部视图没有接收按下事件时由这里接着判断
                touchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkDragStart(event);
                    return true;
                }
                float dy = event.getY() - initialY;
                if (currentMode == Mode.PULL_FROM_END) {
                    dy = -dy;
                }
                pullDistance = Math.max(0, Math.round(dy / FRICTION));
                onPull(currentMode, pullDistance, pullDistance >= threshold);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                // 没有监听时无人结束刷新，直接复位
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= threshold
                        && onRefreshListener != null) {
                    refreshing = true;
                    onRefreshing(currentMode);
                    if (currentMode == Mode.PULL_FROM_START) {
                        onRefreshListener.onPullDownToRefresh(this);
                    } else {
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    onReset();
                }
                return true;
            default:
                return beingDragged;
        }
    }

    private void touchDown(MotionEvent event) {
        initialY = event.getY();
        initialX = event.getX();
        beingDragged = false;
    }

    /**
     * A mostly vertical move past the touch slop starts a pull when the view is at that edge.
     */
    private void checkDragStart(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = Math.abs(event.getX() - initialX);
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
            if (dy > 0 && isReadyForPullStart()) {
                startDrag(Mode.PULL_FROM_START, event.getY());
            } else if (dy < 0 && isReadyForPullEnd()) {
                startDrag(Mode.PULL_FROM_END, event.getY());
            }
        }
    }

    private void startDrag(Mode mode, float y) {
        beingDragged = true;
        currentMode = mode;
        initialY = y;
        pullDistance = 0;
    }

    /**
     * 下拉刷新和上拉加载的监听
     */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
