package com.lanraro.Models.schedule;

import java.io.Serializable;

/**
 * One action of a schedule slot (ScheduleData.buttons[]). JSON keys: name, type (1 = drawn as a
 * button, anything else as coloured text), status (1 = enabled), color_code (hex without "#"),
 * meeting_completed ("1" makes the text open the record-expression screen), search_people (1 =
 * find participants for the free slot), park_free (1 = park the free slot), participantId (> 0
 * when the slot has a participant), no_meeting (> 0 = "no meeting took place"), confirm_message
 * (question shown before "no meeting took place").
 */
public class ActionSchedule implements Serializable {

    private String name;

    private int type;

    private int status;

    private String color_code;

    private String meeting_completed;

    private int search_people;

    private int park_free;

    private int participantId;

    private int no_meeting;

    private String confirm_message;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getMeeting_completed() {
        return meeting_completed;
    }

    public void setMeeting_completed(String meeting_completed) {
        this.meeting_completed = meeting_completed;
    }

    public int getSearch_people() {
        return search_people;
    }

    public void setSearch_people(int search_people) {
        this.search_people = search_people;
    }

    public int getPark_free() {
        return park_free;
    }

    public void setPark_free(int park_free) {
        this.park_free = park_free;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getNo_meeting() {
        return no_meeting;
    }

    public void setNo_meeting(int no_meeting) {
        this.no_meeting = no_meeting;
    }

    public String getConfirm_message() {
        return confirm_message;
    }

    public void setConfirm_message(String confirm_message) {
        this.confirm_message = confirm_message;
    }
}
