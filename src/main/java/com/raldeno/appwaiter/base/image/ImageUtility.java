package com.raldeno.appwaiter.base.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures from their URLs through Universal-Image-Loader, with its memory and disc caches.
 */
public class ImageUtility {
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageUtility(Context context) {
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
