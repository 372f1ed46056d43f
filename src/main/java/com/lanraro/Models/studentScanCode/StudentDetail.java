package com.lanraro.Models.studentScanCode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned or listed student's profile, read from Payload.student_detail of SearchStudentQRCode
 * (and of SearchORGQRCode, whose flat student payload the caller wraps under "student_detail").
 * JSON keys are the field names (student_id, name, email, phone, city, country, profile_image,
 * match_criteria e.g. "75%", attending_event, ..., interested "true"/"false", remark).
 * Parcelable: passed as the extra "student details". Missing keys read as "".
 */
public class StudentDetail implements Parcelable {

    private String student_id = "";

    private String name = "";

    private String email = "";

    private String phone = "";

    private String city = "";

    private String country = "";

    private String profile_image = "";

    private String match_criteria = "";

    private String attending_event = "";

    private String current_qualification_status = "";

    private String course_name = "";

    private String current_qualification_level = "";

    private String country_of_last_level_of_education = "";

    private String grades = "";

    private String level_of_interest = "";

    private String type_of_course = "";

    private String year_of_start = "";

    private String field_of_interest_for_study = "";

    private String field_of_interest_for_study2 = "";

    private String valid_scores = "";

    private String budget_preference = "";

    private String title_budget_inr = "";

    private String country_of_interest = "";

    private String interested = "";

    private String remark = "";

    public StudentDetail() {
    }

    protected StudentDetail(Parcel in) {
        student_id = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        city = in.readString();
        country = in.readString();
        profile_image = in.readString();
        match_criteria = in.readString();
        attending_event = in.readString();
        current_qualification_status = in.readString();
        course_name = in.readString();
        current_qualification_level = in.readString();
        country_of_last_level_of_education = in.readString();
        grades = in.readString();
        level_of_interest = in.readString();
        type_of_course = in.readString();
        year_of_start = in.readString();
        field_of_interest_for_study = in.readString();
        field_of_interest_for_study2 = in.readString();
        valid_scores = in.readString();
        budget_preference = in.readString();
        title_budget_inr = in.readString();
        country_of_interest = in.readString();
        interested = in.readString();
        remark = in.readString();
    }

    public static final Creator<StudentDetail> CREATOR = new Creator<StudentDetail>() {
        @Override
        public StudentDetail createFromParcel(Parcel in) {
            return new StudentDetail(in);
        }

        @Override
        public StudentDetail[] newArray(int size) {
            return new StudentDetail[size];
        }
    };

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getMatch_criteria() {
        return match_criteria;
    }

    public void setMatch_criteria(String match_criteria) {
        this.match_criteria = match_criteria;
    }

    public String getAttending_event() {
        return attending_event;
    }

    public void setAttending_event(String attending_event) {
        this.attending_event = attending_event;
    }

    public String getCurrent_qualification_status() {
        return current_qualification_status;
    }

    public void setCurrent_qualification_status(String current_qualification_status) {
        this.current_qualification_status = current_qualification_status;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCurrent_qualification_level() {
        return current_qualification_level;
    }

    public void setCurrent_qualification_level(String current_qualification_level) {
        this.current_qualification_level = current_qualification_level;
    }

    public String getCountry_of_last_level_of_education() {
        return country_of_last_level_of_education;
    }

    public void setCountry_of_last_level_of_education(String country_of_last_level_of_education) {
        this.country_of_last_level_of_education = country_of_last_level_of_education;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getLevel_of_interest() {
        return level_of_interest;
    }

    public void setLevel_of_interest(String level_of_interest) {
        this.level_of_interest = level_of_interest;
    }

    public String getType_of_course() {
        return type_of_course;
    }

    public void setType_of_course(String type_of_course) {
        this.type_of_course = type_of_course;
    }

    public String getYear_of_start() {
        return year_of_start;
    }

    public void setYear_of_start(String year_of_start) {
        this.year_of_start = year_of_start;
    }

    public String getField_of_interest_for_study() {
        return field_of_interest_for_study;
    }

    public void setField_of_interest_for_study(String field_of_interest_for_study) {
        this.field_of_interest_for_study = field_of_interest_for_study;
    }

    public String getField_of_interest_for_study2() {
        return field_of_interest_for_study2;
    }

    public void setField_of_interest_for_study2(String field_of_interest_for_study2) {
        this.field_of_interest_for_study2 = field_of_interest_for_study2;
    }

    public String getValid_scores() {
        return valid_scores;
    }

    public void setValid_scores(String valid_scores) {
        this.valid_scores = valid_scores;
    }

    public String getBudget_preference() {
        return budget_preference;
    }

    public void setBudget_preference(String budget_preference) {
        this.budget_preference = budget_preference;
    }

    public String getTitle_budget_inr() {
        return title_budget_inr;
    }

    public void setTitle_budget_inr(String title_budget_inr) {
        this.title_budget_inr = title_budget_inr;
    }

    public String getCountry_of_interest() {
        return country_of_interest;
    }

    public void setCountry_of_interest(String country_of_interest) {
        this.country_of_interest = country_of_interest;
    }

    public String getInterested() {
        return interested;
    }

    public void setInterested(String interested) {
        this.interested = interested;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(student_id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(profile_image);
        dest.writeString(match_criteria);
        dest.writeString(attending_event);
        dest.writeString(current_qualification_status);
        dest.writeString(course_name);
        dest.writeString(current_qualification_level);
        dest.writeString(country_of_last_level_of_education);
        dest.writeString(grades);
        dest.writeString(level_of_interest);
        dest.writeString(type_of_course);
        dest.writeString(year_of_start);
        dest.writeString(field_of_interest_for_study);
        dest.writeString(field_of_interest_for_study2);
        dest.writeString(valid_scores);
        dest.writeString(budget_preference);
        dest.writeString(title_budget_inr);
        dest.writeString(country_of_interest);
        dest.writeString(interested);
        dest.writeString(remark);
    }
}
