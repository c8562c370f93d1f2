/*
 * Stand-in for the handmark pull-to-refresh library (not served): the common part of the list
 * and grid widgets. It watches the inner AbsListView's scrolling and starts a pull from the end
 * when the last item comes into sight and the mode allows it. A scroll listener set directly on
 * the inner view is still called (the inner views route it through routeScrollListener).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    // Left without initialisers: the inner view may route a listener here while the super
    // constructor runs, before this class's initialisers would run.
    private AbsListView.OnScrollListener mOuterScrollListener;
    private AbsListView.OnScrollListener mEndWatcher;
    private boolean mLastItemVisible;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(mOuterScrollListener);
    }

    /**
     * Keeps the listener the app sets on the inner view and returns the listener the inner view
     * must really use, which watches for the end and then calls the app's one.
     */
    final AbsListView.OnScrollListener routeScrollListener(AbsListView.OnScrollListener outer) {
        mOuterScrollListener = outer;
        if (mEndWatcher == null) {
            mEndWatcher = new EndWatcher();
        }
        return mEndWatcher;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    private class EndWatcher implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOuterScrollListener != null) {
                mOuterScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // An empty list (nothing, or only the adapter's placeholder row) has no end to pull from.
            boolean lastVisible = totalItemCount > 0 && visibleItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount
                    && view.getAdapter() != null && !view.getAdapter().isEmpty();
            // Only the moment the last item comes into sight counts, so a load that adds nothing
            // does not start the next one by itself.
            if (lastVisible && !mLastItemVisible && getMode().permitsPullFromEnd()) {
                // Posted: onScroll runs inside layout, where the listener must not change the list.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getMode().permitsPullFromEnd()) {
                            startRefresh(Mode.PULL_FROM_END);
                        }
                    }
                });
            }
            mLastItemVisible = lastVisible;
            if (mOuterScrollListener != null) {
                mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }
    }
}
