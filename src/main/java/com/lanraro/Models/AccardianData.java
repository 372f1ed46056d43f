package com.lanraro.Models;

import java.io.Serializable;

/**
 * One expandable row of the course detail accordion: a title, the body text and an optional image url.
 */
public class AccardianData implements Serializable {

    private String title;
    private String value;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
