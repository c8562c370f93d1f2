/*
 * Stand-in for the handmark pull-to-refresh library (Android-PullToRefresh, not served): a vertical
 * LinearLayout that creates the refreshable view (list, grid or scroll view) as its child and calls
 * the refresh listener for a pull from the start (a downward drag while that view is at its top, or
 * setRefreshing()) and, in the list and grid subclasses, for a pull from the end (the last item
 * coming into sight). It draws no loading header or footer (the list keeps an empty header row, see
 * PullToRefreshListView). Views written inside its XML tag are added to the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a refresh of either direction; getCurrentMode() tells which. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with one method per direction. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Distance in dp a downward drag must cover before it counts as a pull. */
    private static final int PULL_DISTANCE_DP = 60;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private final float mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mDownY;
    private boolean mTracking;
    private boolean mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view was built from the same XML attributes; only this outer view keeps the id.
        mRefreshableView.setId(View.NO_ID);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Builds the view that holds the content, from the attributes of the XML tag. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top, so a downward drag is a pull. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** The direction of the refresh running now, or of the last one. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * Starts a refresh as if the user had pulled: from the start when the mode allows it,
     * otherwise from the end; nothing happens in DISABLED mode or while a refresh runs.
     */
    public final void setRefreshing() {
        if (mMode.permitsPullFromStart()) {
            startRefresh(Mode.PULL_FROM_START);
        } else if (mMode.permitsPullFromEnd()) {
            startRefresh(Mode.PULL_FROM_END);
        }
    }

    /** Ends the refreshing state; the next pull can start a new refresh. */
    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    /** Enters the refreshing state for a pull in the given direction and tells the listener. */
    final void startRefresh(Mode direction) {
        if (mRefreshing || (mOnRefreshListener == null && mOnRefreshListener2 == null)) {
            return;
        }
        mRefreshing = true;
        mCurrentMode = direction;
        if (mOnRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        } else {
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children written inside the XML tag belong to the refreshable view.
        if (mRefreshableView instanceof ViewGroup && child != mRefreshableView) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackPull(event);
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also reached when no child takes the touch (e.g. an empty list that is hidden).
        return trackPull(event);
    }

    /** Follows a downward drag that starts with the refreshable view at its top. */
    private boolean trackPull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPulling = false;
                mTracking = mMode.permitsPullFromStart() && !mRefreshing;
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mPulling && event.getY() - mDownY > mTouchSlop
                        && isReadyForPullStart()) {
                    mPulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPulling && event.getY() - mDownY >= mPullDistance) {
                    startRefresh(Mode.PULL_FROM_START);
                }
                mTracking = false;
                mPulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                mPulling = false;
                break;
            default:
                break;
        }
        return mTracking;
    }
}
