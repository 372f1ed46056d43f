package com.lanraro.Models.participantForEvent;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of ParticipantsInEvent, SearchAvailableParticipantsAPI and the request actions
 * (send/accept/cancel): {"Code": 200, "Message": "...", "Payload": {"participant": [...]}}.
 */
public class ParticipantsResponse {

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

        private ArrayList<ParticipantUser> participant = new ArrayList<>();

        public ArrayList<ParticipantUser> getParticipant() {
            return participant;
        }
    }
}
