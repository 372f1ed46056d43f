package com.lanraro.Models;

import java.io.Serializable;

/**
 * A favourite (liked) agent or institute, as listed in the favourites screens and kept by
 * FavouriteManager. Type tells which kind it is.
 */
public class FavouriteModel implements Serializable {

    private String id;
    private String name;
    private String name_source;
    private String phone_number;
    private String mobile_number;
    private String country;
    private String address;
    private String rating;
    private String image_url;
    private String type;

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

    public String getName_source() {
        return name_source;
    }

    public void setName_source(String name_source) {
        this.name_source = name_source;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
