package com.raldeno.appwaiter.base.view.convenientbanner;

/**
 * Makes a new page holder for each banner page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
