/*
 * Stand-in for the handmark pull-to-refresh library (not served): pull-to-refresh around a
 * GridView, built from the XML attributes of its tag (numColumns and the like).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs) {
            @Override
            public void setOnScrollListener(OnScrollListener l) {
                super.setOnScrollListener(routeScrollListener(l));
            }
        };
    }
}
