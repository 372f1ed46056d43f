package com.lanraro.Models.participantForEvent;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of EventsParticipantsListAPI:
 * {"Code": 200, "Message": "...", "Payload": {"participant": [ParticipantUserWithColorCode...]}}.
 */
public class EventsParticipantsAllResponse {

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

        private ArrayList<ParticipantUserWithColorCode> participant = new ArrayList<>();

        public ArrayList<ParticipantUserWithColorCode> getParticipant() {
            return participant;
        }
    }
}
