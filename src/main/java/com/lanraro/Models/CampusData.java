package com.lanraro.Models;

import java.io.Serializable;

/**
 * Campus entry of an institute detail: a title and its description. Serializable because it is held
 * by InstituteDetail, which travels in a Bundle.
 */
public class CampusData implements Serializable {

    private String title;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
