/*
 * Serializable course summary with institute, country and fee data. Fees, converted amounts and
 * scholarship are kept as strings, and the three flags default to false until set.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class CourseInfo implements Serializable {

    public String id;
    public String course_country;
    public String subcategory_title;
    public String title;
    public String institute_id;
    public String institute_name;
    public String application_fee;
    public String course_fee;
    public String converted_amount_application_fee;
    public String converted_amount_tution_fee;
    public String scholarship;
    public String country_image;
    public boolean applied;
    public boolean is_eligible;
    public boolean is_like;

}
