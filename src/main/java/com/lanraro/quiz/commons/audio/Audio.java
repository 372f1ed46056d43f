package com.lanraro.quiz.commons.audio;

import java.io.Serializable;

/**
 * One playlist entry kept by StorageUtil (stored as JSON with Gson): the file path and a title.
 */
public class Audio implements Serializable {

    private String data;
    private String title;

    public Audio(String data, String title) {
        this.data = data;
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
