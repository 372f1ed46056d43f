package com.lanraro.Models;

import java.io.Serializable;

/**
 * Area (field) of study offered in the area-of-study drop-down; the adapter filters on studyName.
 */
public class AreaOfStudyData implements Serializable {

    private String id;
    private String studyName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return studyName;
    }

}
