package com.lanraro.Models;

import java.io.Serializable;

/**
 * Marketing material of an institute: a title and the link to open.
 */
public class MarketingData implements Serializable {

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
