/*
 * Course holder whose package-private fields are reached through getters and setters; it only
 * stores values and computes nothing.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class CoursesModel implements Serializable {

    String course_id;
    String course_name;
    String course_country;


    String course_university;


    /**
     * Starts as an empty string rather than null, so getLogo returns "" until setLogo is called.
     */
    String logo = "";

    boolean islike;

    /**
     * The like flag's getter is named islike() rather than following the isX pattern, and it
     * returns false until setIslike(true) is called.
     */
    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }


    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_country() {
        return course_country;
    }

    public void setCourse_country(String course_country) {
        this.course_country = course_country;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_university() {
        return course_university;
    }

    public void setCourse_university(String course_university) {
        this.course_university = course_university;
    }
}
