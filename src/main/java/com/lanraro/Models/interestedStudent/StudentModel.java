package com.lanraro.Models.interestedStudent;

import java.io.Serializable;

/**
 * A student row of GetInterestedStudentsApi / GetAllEventStudentsApi (Payload.students[]).
 * JSON keys are the field names: unica_code (used to fetch the full profile), name, email,
 * address, current_qualification_level, interested_category_title,
 * interested_category_option2_title, profile_image. Missing keys read as "".
 */
public class StudentModel implements Serializable {

    private String unica_code = "";

    private String name = "";

    private String email = "";

    private String address = "";

    private String current_qualification_level = "";

    private String interested_category_title = "";

    private String interested_category_option2_title = "";

    private String profile_image = "";

    public String getUnica_code() {
        return unica_code;
    }

    public void setUnica_code(String unica_code) {
        this.unica_code = unica_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCurrent_qualification_level() {
        return current_qualification_level;
    }

    public void setCurrent_qualification_level(String current_qualification_level) {
        this.current_qualification_level = current_qualification_level;
    }

    public String getInterested_category_title() {
        return interested_category_title;
    }

    public void setInterested_category_title(String interested_category_title) {
        this.interested_category_title = interested_category_title;
    }

    public String getInterested_category_option2_title() {
        return interested_category_option2_title;
    }

    public void setInterested_category_option2_title(String interested_category_option2_title) {
        this.interested_category_option2_title = interested_category_option2_title;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }
}
