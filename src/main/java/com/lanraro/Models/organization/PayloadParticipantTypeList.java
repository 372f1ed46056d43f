package com.lanraro.Models.organization;

import java.util.ArrayList;

/**
 * Payload of GetParticipantType, read as BaseModel&lt;PayloadParticipantTypeList&gt;:
 * {"participantType": [{"filterId", "filterName"}]}.
 */
public class PayloadParticipantTypeList {

    private ArrayList<ParticipantType> participantType = new ArrayList<>();

    public ArrayList<ParticipantType> getParticipantType() {
        return participantType;
    }

    public void setParticipantType(ArrayList<ParticipantType> participantType) {
        this.participantType = participantType;
    }
}
