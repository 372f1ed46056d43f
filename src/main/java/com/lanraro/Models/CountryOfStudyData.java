package com.lanraro.Models;

import java.io.Serializable;

/**
 * A study destination of the "country to study" screen (COUNTRY_OF_STUDY): the country, the page
 * opened when it is tapped (link_url) and its picture (country_image).
 */
public class CountryOfStudyData implements Serializable {

    private String id;
    private String country_name;
    private String link;
    private String image;

    public CountryOfStudyData(String id, String country_name, String link, String image) {
        this.id = id;
        this.country_name = country_name;
        this.link = link;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
