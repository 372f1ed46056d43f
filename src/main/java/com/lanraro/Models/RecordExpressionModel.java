/*
 * Mutable bean of strings describing a user, an event, a participant and a second p_user, plus an
 * action, a category, a scheduled mail date, an email template, a remark and a scan image
 * reference, with a recorded flag. It can be built empty and filled through setters, or built
 * through the full constructor, which sets every field except id.
 */
package com.lanraro.Models;

public class RecordExpressionModel {

    /**
     * id is set by neither constructor and stays 0 until setId is called.
     */
    int id;
    String user_id;
    String user_type;
    String event_id;
    String participantId;
    String action;
    String category;
    String p_user_id;
    String p_user_type;
    /**
     * Held as plain text; no date format is parsed or checked here.
     */
    String mail_scheduled_date;
    String email_template;
    String remark;

    String scan_image;


    /**
     * Stays false after the no-arg constructor; the full constructor overwrites it with its last
     * argument.
     */
    boolean isExpressionRecorded = false;

    public RecordExpressionModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getP_user_id() {
        return p_user_id;
    }

    public void setP_user_id(String p_user_id) {
        this.p_user_id = p_user_id;
    }

    public String getP_user_type() {
        return p_user_type;
    }

    public void setP_user_type(String p_user_type) {
        this.p_user_type = p_user_type;
    }

    public String getMail_scheduled_date() {
        return mail_scheduled_date;
    }

    public void setMail_scheduled_date(String mail_scheduled_date) {
        this.mail_scheduled_date = mail_scheduled_date;
    }

    public String getEmail_template() {
        return email_template;
    }

    public void setEmail_template(String email_template) {
        this.email_template = email_template;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getScan_image() {
        return scan_image;
    }

    public void setScan_image(String scan_image) {
        this.scan_image = scan_image;
    }

    public boolean isExpressionRecorded() {
        return isExpressionRecorded;
    }

    /**
     * The setter's name drops the is prefix, and the assignment needs no this because the
     * parameter name differs from the field name.
     */
    public void setExpressionRecorded(boolean expressionRecorded) {
        isExpressionRecorded = expressionRecorded;
    }

    /**
     * Arguments are positional and twelve are strings, so swapping two, for instance user_id and
     * p_user_id, compiles silently; keep the order the same as the field list.
     */
    public RecordExpressionModel(String user_id, String user_type, String event_id, String participantId, String action, String category, String p_user_id, String p_user_type, String mail_scheduled_date, String email_template, String remark, String scan_image, boolean isExpressionRecorded) {
        this.user_id = user_id;
        this.user_type = user_type;
        this.event_id = event_id;
        this.participantId = participantId;
        this.action = action;
        this.category = category;
        this.p_user_id = p_user_id;
        this.p_user_type = p_user_type;
        this.mail_scheduled_date = mail_scheduled_date;
        this.email_template = email_template;
        this.remark = remark;
        this.scan_image = scan_image;
        this.isExpressionRecorded = isExpressionRecorded;
    }

}
