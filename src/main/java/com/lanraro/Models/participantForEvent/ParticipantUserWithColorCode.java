package com.lanraro.Models.participantForEvent;

/**
 * A participant across events (EventsParticipantsListAPI, Payload.participant[]): the fields of
 * ParticipantUser plus "color_code", a hex colour without "#" (e.g. "FF0000") drawn as the border
 * of the photo.
 */
public class ParticipantUserWithColorCode extends ParticipantUser {

    private String color_code;

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }
}
