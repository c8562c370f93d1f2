/*
 * Stand-in for the handmark pull-to-refresh library (not served): pull-to-refresh around a
 * ListView, built from the XML attributes of its tag.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs) {
            @Override
            public void setOnScrollListener(OnScrollListener l) {
                super.setOnScrollListener(routeScrollListener(l));
            }
        };
    }
}
