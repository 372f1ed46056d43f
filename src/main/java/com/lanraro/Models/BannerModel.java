package com.lanraro.Models;

import java.io.Serializable;

/**
 * Event banner slide: the image to show and the link opened when it is tapped.
 */
public class BannerModel implements Serializable {

    private String banner_url;
    private String link_url;

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

}
