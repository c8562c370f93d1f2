package com.raldeno.appwaiter.base.view.pickpicture;

/**
 * 选择的图片
 */
public class PictureBean {
}
