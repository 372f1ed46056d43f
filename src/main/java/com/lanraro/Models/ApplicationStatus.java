/*
 * Serializable record linking an application to its institute, course and country; every field,
 * including the course flag and the status, is held as text.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class ApplicationStatus implements Serializable {

    public String id;
    public String is_crm_course;
    public String institute_id;
    public String course_id;
    public String status;
    public String institute_name;
    public String course_name;
    public String country_image;
    public String country_name;
    public String course_university;
}
