package com.lanraro.Models;

import java.io.Serializable;

/**
 * Featured fact of an institute: an icon url, a label and its value.
 */
public class FeaturedListData implements Serializable {

    private String image;
    private String lable;
    private String value;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
