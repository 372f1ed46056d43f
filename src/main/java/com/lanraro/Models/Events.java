package com.lanraro.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event of the event lists (student side and B2B). registered tells whether the user already signed up;
 * bannerStringObj keeps the raw "event_banners" JSON array text for the detail screen, bannerList the parsed
 * banners.
 */
public class Events implements Serializable {

    private String event_id;
    private String event_name;
    private String event_location;
    private String event_date;
    private String event_image;
    private String description;
    private String time;
    private String longitude;
    private String latitude;
    private String cityId;
    private String bannerStringObj;
    private ArrayList<BannerModel> bannerList = new ArrayList<>();
    private boolean registered;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_location() {
        return event_location;
    }

    public void setEvent_location(String event_location) {
        this.event_location = event_location;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEvent_image() {
        return event_image;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getBannerStringObj() {
        return bannerStringObj;
    }

    public void setBannerStringObj(String bannerStringObj) {
        this.bannerStringObj = bannerStringObj;
    }

    public ArrayList<BannerModel> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<BannerModel> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return event_name;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

}
