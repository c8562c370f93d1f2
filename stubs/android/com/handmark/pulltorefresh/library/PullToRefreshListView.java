/*
 * Stand-in for the handmark pull-to-refresh library (not served): pull-to-refresh around a
 * ListView, built from the XML attributes of its tag. As in the library, the list keeps a header
 * row for its loading indicator ahead of the items (here an empty, unselectable one), so item
 * click positions count from 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs) {
            @Override
            public void setOnScrollListener(OnScrollListener l) {
                super.setOnScrollListener(routeScrollListener(l));
            }
        };
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(header, null, false);
        return list;
    }
}
