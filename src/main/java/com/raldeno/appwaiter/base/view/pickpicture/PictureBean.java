package com.raldeno.appwaiter.base.view.pickpicture;

/**
 * 选择的图片
 */
public class PictureBean {
    /**
     * "file://…" for a picture picked on the device, "http…" for one already on the server, ""
     * for the "add picture" tile.
     */
    private String urlPath;

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}
