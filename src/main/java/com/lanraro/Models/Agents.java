package com.lanraro.Models;

import java.io.Serializable;

/**
 * Agent (consultant) row of the agent search, favourites and referral-code lists. islike is the liked
 * flag in the lists and the chosen row in ReferralCodeSelectionAdapter; agent_referral is the referral code.
 */
public class Agents implements Serializable {

    private String agent_id;
    private String agent_name;
    private String agent_consultancy_name;
    private String agent_rating;
    private String agent_number;
    private String agent_mobile;
    private String agent_email;
    private String agent_logo;
    private String address;
    private String agent_referral;
    private boolean islike;

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAgent_consultancy_name() {
        return agent_consultancy_name;
    }

    public void setAgent_consultancy_name(String agent_consultancy_name) {
        this.agent_consultancy_name = agent_consultancy_name;
    }

    public String getAgent_rating() {
        return agent_rating;
    }

    public void setAgent_rating(String agent_rating) {
        this.agent_rating = agent_rating;
    }

    public String getAgent_number() {
        return agent_number;
    }

    public void setAgent_number(String agent_number) {
        this.agent_number = agent_number;
    }

    public String getAgent_mobile() {
        return agent_mobile;
    }

    public void setAgent_mobile(String agent_mobile) {
        this.agent_mobile = agent_mobile;
    }

    public String getAgent_email() {
        return agent_email;
    }

    public void setAgent_email(String agent_email) {
        this.agent_email = agent_email;
    }

    public String getAgent_logo() {
        return agent_logo;
    }

    public void setAgent_logo(String agent_logo) {
        this.agent_logo = agent_logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgent_referral() {
        return agent_referral;
    }

    public void setAgent_referral(String agent_referral) {
        this.agent_referral = agent_referral;
    }

    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

}
