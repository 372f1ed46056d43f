package com.lanraro.Models;

import java.io.Serializable;

/**
 * An uploaded document: its name and the url where it is stored. An empty name is shown as the last
 * path segment of the url.
 */
public class DocumentModel implements Serializable {

    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
