package com.lanraro.Models.recordExpression;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A participant met across events (GetRecordExpressionListAPI, Payload.recordExpressionList[]).
 * JSON keys: participantId, name, organisationName, country, type, profileImage, qbId,
 * isAlreadyRecorded (boolean), buttons[ActionRecordExpression].
 */
public class RecordExpressionData implements Serializable {

    private String participantId;

    private String name;

    private String organisationName;

    private String country;

    private String type;

    private String profileImage;

    private String qbId;

    private boolean isAlreadyRecorded;

    private ArrayList<ActionRecordExpression> buttons = new ArrayList<>();

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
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

    public String getQbId() {
        return qbId;
    }

    public void setQbId(String qbId) {
        this.qbId = qbId;
    }

    public boolean getIsAlreadyRecorded() {
        return isAlreadyRecorded;
    }

    public void setIsAlreadyRecorded(boolean isAlreadyRecorded) {
        this.isAlreadyRecorded = isAlreadyRecorded;
    }

    public ArrayList<ActionRecordExpression> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ActionRecordExpression> buttons) {
        this.buttons = buttons;
    }
}
