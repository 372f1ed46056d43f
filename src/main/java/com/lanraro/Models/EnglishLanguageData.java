package com.lanraro.Models;

import java.io.Serializable;

/**
 * Label/value row of the English language requirements of a course.
 */
public class EnglishLanguageData implements Serializable {

    private String title;
    private String value;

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

}
