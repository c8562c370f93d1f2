package com.raldeno.appwaiter.base.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures from their URLs through Universal-Image-Loader, with its memory and disc caches.
 */
public class ImageUtility {
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public ImageUtility(Context context) {
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Loads the picture at url (http… or file://…) into the view, through the caches. */
    public void showImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, options);
    }

    /** A bare image view that crops its picture to fill its bounds. */
    public static ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
