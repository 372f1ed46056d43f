package com.lanraro.Models.event;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of EventsOfOrganization: {"Code": 200, "Message": "...", "Payload": {"events":
 * [OrganizationEvent], "unread_notification_count": "3"}}.
 */
public class OrgEventResponse {

    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    @SerializedName("Payload")
    private Payload payload;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {

        private ArrayList<OrganizationEvent> events = new ArrayList<>();

        private String unread_notification_count;

        public ArrayList<OrganizationEvent> getEvents() {
            return events;
        }

        public String getUnread_notification_count() {
            return unread_notification_count;
        }
    }
}
