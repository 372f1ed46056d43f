package com.lanraro.Models;

import java.io.Serializable;

/**
 * One education entry of the global profile; id is the local row id.
 */
public class Education implements Serializable {

    private int id;
    private String educationLevel;
    private String startYear;
    private String completionYear;
    private String countryOfEducation;
    private String instituteName;
    private String instituteAddress;
    private String programmeName;
    private String primaryLanguageOfInstitute;
    private String grade;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getCompletionYear() {
        return completionYear;
    }

    public void setCompletionYear(String completionYear) {
        this.completionYear = completionYear;
    }

    public String getCountryOfEducation() {
        return countryOfEducation;
    }

    public void setCountryOfEducation(String countryOfEducation) {
        this.countryOfEducation = countryOfEducation;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getInstituteAddress() {
        return instituteAddress;
    }

    public void setInstituteAddress(String instituteAddress) {
        this.instituteAddress = instituteAddress;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public String getPrimaryLanguageOfInstitute() {
        return primaryLanguageOfInstitute;
    }

    public void setPrimaryLanguageOfInstitute(String primaryLanguageOfInstitute) {
        this.primaryLanguageOfInstitute = primaryLanguageOfInstitute;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

}
