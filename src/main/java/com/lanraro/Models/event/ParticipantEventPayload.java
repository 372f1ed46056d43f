package com.lanraro.Models.event;

import java.util.ArrayList;

/**
 * Payload of GetParticipantEvent, read as BaseModel&lt;ParticipantEventPayload&gt;:
 * {"events": [{"id", "title"}]}.
 */
public class ParticipantEventPayload {

    private ArrayList<ParticipantEvent> events = new ArrayList<>();

    public ArrayList<ParticipantEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<ParticipantEvent> events) {
        this.events = events;
    }
}
