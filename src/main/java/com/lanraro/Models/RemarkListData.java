/*
 * Mutable bean for one remark entry: the remark, event attendance, country and city, an action id
 * and title, a template id and title, and an add date, all strings. The constructor takes every
 * field except id, which stays 0 until setId is called. Getters and setters pass values straight
 * through without checks.
 */
package com.lanraro.Models;

public class RemarkListData {

    /**
     * id is outside the constructor, so a freshly built entry has 0 here.
     */
    int id;
    String remark;
    String attending_event;
    String country;
    String current_city;
    String action_id;
    String action_title;
    String template_id;
    String template_title;
    /**
     * Stored exactly as given; no date parsing or format check happens in this class.
     */
    String add_date;

    /**
     * Each id and its title (action_id with action_title, template_id with template_title) are
     * passed separately, so nothing here keeps a title consistent with its id.
     */
    public RemarkListData(String remark, String attending_event, String country, String current_city, String action_id, String action_title, String template_id, String template_title, String add_date) {
        this.remark = remark;
        this.attending_event = attending_event;
        this.country = country;
        this.current_city = current_city;
        this.action_id = action_id;
        this.action_title = action_title;
        this.template_id = template_id;
        this.template_title = template_title;
        this.add_date = add_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAttending_event() {
        return attending_event;
    }

    public void setAttending_event(String attending_event) {
        this.attending_event = attending_event;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrent_city() {
        return current_city;
    }

    public void setCurrent_city(String current_city) {
        this.current_city = current_city;
    }

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getAction_title() {
        return action_title;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_title() {
        return template_title;
    }

    public void setTemplate_title(String template_title) {
        this.template_title = template_title;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
