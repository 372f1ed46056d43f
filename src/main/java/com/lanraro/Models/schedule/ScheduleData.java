package com.lanraro.Models.schedule;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One slot of "My schedule" (MySchedulePayload.schedules[]). JSON keys: slotId, slotNumber,
 * date_scheduled, from_time, to_time, table_no, participantId (empty for a free slot), qbId,
 * name, organisationName, country, type, profileImage, buttons[ActionSchedule].
 */
public class ScheduleData implements Serializable {

    private String slotId;

    private String slotNumber;

    private String date_scheduled;

    private String from_time;

    private String to_time;

    private String table_no;

    private String participantId;

    private String qbId;

    private String name;

    private String organisationName;

    private String country;

    private String type;

    private String profileImage;

    private ArrayList<ActionSchedule> buttons;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(String slotNumber) {
        this.slotNumber = slotNumber;
    }

    public String getDate_scheduled() {
        return date_scheduled;
    }

    public void setDate_scheduled(String date_scheduled) {
        this.date_scheduled = date_scheduled;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getTable_no() {
        return table_no;
    }

    public void setTable_no(String table_no) {
        this.table_no = table_no;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getQbId() {
        return qbId;
    }

    public void setQbId(String qbId) {
        this.qbId = qbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public ArrayList<ActionSchedule> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ActionSchedule> buttons) {
        this.buttons = buttons;
    }
}
