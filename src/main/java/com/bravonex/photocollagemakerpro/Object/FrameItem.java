/*
 * Plain mutable holder for one frame category: name, icon and cover strings, two URL prefixes, an
 * int type and a list of image names, each set one by one through setters.
 */
package com.bravonex.photocollagemakerpro.Object;

import java.util.ArrayList;

/**
 * A category of the frames API.
 */
public class FrameItem {
    private String name;
    private String icon;
    private String cover;
    private String urlPrefixThumb;
    private String urlPrefix;
    private int type;
    /**
     * Starts empty rather than null, and getListImg returns this same list, not a copy, so callers
     * fill it in place and every holder of the reference sees the additions.
     */
    private ArrayList<String> listImg = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrlPrefixThumb() {
        return urlPrefixThumb;
    }

    public void setUrlPrefixThumb(String urlPrefixThumb) {
        this.urlPrefixThumb = urlPrefixThumb;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getListImg() {
        return listImg;
    }
}
