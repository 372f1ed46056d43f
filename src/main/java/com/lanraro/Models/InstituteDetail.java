/*
 * Serializable institute profile with contact details, social links, facts and five lists of
 * related data.
 */
package com.lanraro.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class InstituteDetail implements Serializable {

    public String id;
    public String name;
    public String address;
    public String city;
    public String state;
    public String location;
    /**
     * Defaults to an empty string, so it is non-null until set to something else.
     */
    public String about = "";
    public String establish;
    public String why;
    public String videos_url;
    public String facebook_url;
    public String twitter_url;
    public String instagram_url;
    public String linkedin_url;
    public String youtube_url;
    public String mobile;
    public String important_facts;
    public String institute_image;
    public String ranking;
    public String coursetype;
    public String founded;
    public String totalStudents;
    public String courseid;
    public String institutetype;
    public String estimatecost;
    public boolean is_like;
    public boolean isCourseFav;

    /**
     * Each list starts empty, so it is never null on a new object. Java serialization of this
     * object succeeds only if the list element types are Serializable as well.
     */
    public ArrayList<VideosInfo> videos = new ArrayList<>();
    public ArrayList<MarketingData> marketingMeterialList = new ArrayList<>();
    public ArrayList<CampusData> campusList = new ArrayList<>();
    public ArrayList<FeaturedListData> featuredList = new ArrayList<>();
    public ArrayList<FinancialListData> financialList = new ArrayList<>();
}
