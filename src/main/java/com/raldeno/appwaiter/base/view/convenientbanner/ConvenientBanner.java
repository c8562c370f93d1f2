/*
 * Stacks a ViewPager and a centred row of dot images in a relative layout. setPages installs a
 * CBPageAdapter, setPageIndicator builds one dot per adapter page, and the pager's page-selected
 * callback restyles the dots; either setter may be called first, because setPages rebuilds the
 * dots from the remembered drawables. Automatic paging is a Runnable posted on this view that
 * reschedules itself while the turning flag is set.
 */
package com.raldeno.appwaiter.base.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An advert banner: a pager over the pages set with setPages, a row of dots showing the current
 * page (setPageIndicator), and automatic paging every few seconds between startTurning and
 * stopTurning.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Where the row of dots sits at the bottom of the banner. */
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private CBPageAdapter<T> pageAdapter;
    /** Drawables of a dot: [0] other page, [1] current page. */
    private int[] indicatorIds;
    private final ArrayList<ImageView> indicators = new ArrayList<ImageView>();
    private long turningTime;
    private boolean turning;

    /**
     * Advances one page, then posts itself again after turningTime, so paging continues until
     * stopTurning clears the flag and removes the post.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = pageAdapter == null ? 0 : pageAdapter.getCount();
            // With zero or one page nothing moves, but the task keeps rescheduling itself.
            if (count > 1) {
                // Wraps to the first page after the last: with 3 pages, item 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        // 8 dp in pixels; at density 2.0 the bottom margin is 16 px.
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        params.bottomMargin = margin;
        addView(indicatorContainer, params);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** Shows the items (none for null), each page built by a holder from the creator. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator,
            List<T> datas) {
        pageAdapter = new CBPageAdapter<T>(holderCreator, datas);
        viewPager.setAdapter(pageAdapter);
        // Dots built before any pages existed numbered zero, so they are rebuilt for the new page
        // count.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /** One dot per page: page_indicatorId[0] for the others, [1] for the current page. */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        indicatorIds = page_indicatorId;
        indicatorContainer.removeAllViews();
        indicators.clear();
        // Before setPages there are no pages and no dots are made, but the drawables are kept for
        // when pages arrive.
        int count = pageAdapter == null ? 0 : pageAdapter.getCount();
        // 4 dp on each side, so neighbouring dots sit 8 dp apart.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = gap;
            params.rightMargin = gap;
            indicatorContainer.addView(dot, params);
            indicators.add(dot);
        }
        // Marks the pager's current page, which keeps the dots right when they are rebuilt while
        // away from page 0.
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorContainer.getLayoutParams();
        // The constructor already added this rule, so the row stays centred either way.
        if (align == PageIndicatorAlign.CENTER_HORIZONTAL) {
            params.addRule(CENTER_HORIZONTAL);
        }
        indicatorContainer.setLayoutParams(params);
        return this;
    }

    private void showIndicator(int position) {
        // Both drawables are needed, so a shorter array leaves the dots without images.
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == position ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    /** Moves to the next page every autoTurningTime milliseconds, wrapping after the last. */
    public void startTurning(long autoTurningTime) {
        // Removing any pending post first means repeated calls keep a single chain; two chains
        // would page at twice the rate.
        removeCallbacks(turnTask);
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
    }

    public void stopTurning() {
        // removeCallbacks drops the pending run, and the cleared flag makes any run that still
        // happens return without paging or rescheduling.
        turning = false;
        removeCallbacks(turnTask);
    }
}
