package com.lanraro.Models.event;

import java.io.Serializable;

/**
 * An event of the organisation, shown in the dashboard's attending-event spinner
 * (EventsOfOrganization, Payload.events[]): {"event_id", "event_name", "end_date"}.
 * The spinner shows toString(), the event name.
 */
public class OrganizationEvent implements Serializable {

    private String event_id;

    private String event_name;

    private String end_date;

    public OrganizationEvent() {
    }

    public OrganizationEvent(String event_id, String event_name, String end_date) {
        this.event_id = event_id;
        this.event_name = event_name;
        this.end_date = end_date;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    @Override
    public String toString() {
        return event_name;
    }
}
