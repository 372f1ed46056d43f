package com.lanraro.Models;

import java.io.Serializable;

/**
 * One of the "general info" links that come with the side menu (general_info_links): the title
 * shown, the page opened (link) and its icon url.
 */
public class GeneralInfoData implements Serializable {

    private String title;
    private String url;
    private String icon;

    public GeneralInfoData(String title, String url, String icon) {
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
