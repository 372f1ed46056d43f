/*
 * Serializable, read-only record of a participant's contact details: phone, mobile, email,
 * website, designation, agent id, country and certification, plus four privacy flags. The class
 * declares no constructor or setters, so its fields keep their defaults (null and false) unless
 * something outside these methods assigns them. Serializable lets an instance go through Java
 * serialization, for example as an Intent extra.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class ParticipantInfo implements Serializable {



    private String phoneNo;

    private String certification;

    private String website;

    private String email;

    private String designation;

    private String agent_id;

    private String mobileNo;

    private String certification_text;

    private String country;


    /**
     * The four flags default to false. Their getters use a getIs prefix rather than the usual is
     * form, which matters to any tool that derives property names from getter names.
     */
    private boolean isMobilePrivacy;

    private boolean isPhonePrivacy;

    private boolean isEmailPrivacy;

    private boolean isWebsitePrivacy;

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getCertification() {
        return certification;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCertification_text() {
        return certification_text;
    }

    public String getCountry() {
        return country;
    }

    public boolean getIsMobilePrivacy() {
        return isMobilePrivacy;
    }

    public boolean getIsPhonePrivacy() {
        return isPhonePrivacy;
    }

    public boolean getIsEmailPrivacy() {
        return isEmailPrivacy;
    }

    public boolean getIsWebsitePrivacy() {
        return isWebsitePrivacy;
    }

    /**
     * Quotes the boolean flags like strings, e.g. isMobilePrivacy='false'.
     */
    @Override
    public String toString() {
        return "ParticipantInfo{" +
                "phoneNo='" + phoneNo + '\'' +
                ", certification='" + certification + '\'' +
                ", website='" + website + '\'' +
                ", email='" + email + '\'' +
                ", designation='" + designation + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", certification_text='" + certification_text + '\'' +
                ", country='" + country + '\'' +
                ", isMobilePrivacy='" + isMobilePrivacy + '\'' +
                ", isPhonePrivacy='" + isPhonePrivacy + '\'' +
                ", isEmailPrivacy='" + isEmailPrivacy + '\'' +
                ", isWebsitePrivacy='" + isWebsitePrivacy + '\'' +
                '}';
    }
}
