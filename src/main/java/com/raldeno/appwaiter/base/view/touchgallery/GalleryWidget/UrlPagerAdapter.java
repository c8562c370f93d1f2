/*
 * Supplies a pager with one full-page image view per string in the list, created when the pager
 * asks for a page and removed when it releases it; the view itself is the key object the pager
 * gets back.
 */
package com.raldeno.appwaiter.base.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldeno.appwaiter.base.image.ImageUtility;

import java.util.List;

/**
 * One page per picture URL; each page shows the whole picture, loaded through the image cache.
 */
public class UrlPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> resources;
    private ImageUtility imageUtility;

    public UrlPagerAdapter(Context context, List<String> resources) {
        this.context = context;
        this.resources = resources;
        // Each adapter makes its own ImageUtility from the context it was given.
        this.imageUtility = new ImageUtility(context);
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return resources == null ? 0 : resources.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER scales the whole picture into the page without cropping, keeping its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageUtility.showImage(resources.get(position), imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
