package com.lanraro.Models.participantForEvent;

import com.lanraro.Models.ParticipantDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A participant of an event as listed by ParticipantsInEvent / SearchAvailableParticipantsAPI
 * (Payload.participant[]). JSON keys: participantId, name, organisationName, country, type,
 * profileImage, qbId, isRejected ("true"/"false"), rejectInfo{rejectedIcon, rejectedText},
 * buttons[{name, status, action}].
 * rejectInfo has the same shape as on the detail screen, so ParticipantDetail.RejectInfo is used.
 * The selection flag is local to the list (check boxes for "send all"); it is not sent by the
 * server and not serialized.
 */
public class ParticipantUser implements Serializable {

    private String participantId;

    private String name;

    private String organisationName;

    private String country;

    private String type;

    private String profileImage;

    private String qbId;

    /**
     * "false" when the participant's request is not rejected; any other value shows rejectInfo.
     */
    private String isRejected = "false";

    private ParticipantDetail.RejectInfo rejectInfo;

    private ArrayList<ParticipantsAction> buttons;

    private transient boolean isSelected;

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

    public String getIsRejected() {
        return isRejected;
    }

    public void setIsRejected(String isRejected) {
        this.isRejected = isRejected;
    }

    public ParticipantDetail.RejectInfo getRejectInfo() {
        return rejectInfo;
    }

    public void setRejectInfo(ParticipantDetail.RejectInfo rejectInfo) {
        this.rejectInfo = rejectInfo;
    }

    public ArrayList<ParticipantsAction> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ParticipantsAction> buttons) {
        this.buttons = buttons;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Two rows are the same participant when their participant ids match; the lists use this to
     * replace or remove a row after the server answers for it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ParticipantUser)) return false;
        ParticipantUser that = (ParticipantUser) o;
        return participantId != null && participantId.equals(that.participantId);
    }

    @Override
    public int hashCode() {
        return participantId != null ? participantId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ParticipantUser{" +
                "participantId='" + participantId + '\'' +
                ", name='" + name + '\'' +
                ", organisationName='" + organisationName + '\'' +
                ", country='" + country + '\'' +
                ", type='" + type + '\'' +
                ", isRejected='" + isRejected + '\'' +
                ", buttons=" + buttons +
                '}';
    }
}
