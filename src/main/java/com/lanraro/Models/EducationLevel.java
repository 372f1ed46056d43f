package com.lanraro.Models;

import java.io.Serializable;

/**
 * Education level (Educations list): id and title, also cached by EducationLevelManager.
 */
public class EducationLevel implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return title;
    }

}
