package com.lanraro.Models;

import com.lanraro.Models.participantForEvent.ParticipantsAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Payload of ViewParticipantDetailListAPI, read with Gson (field names are the JSON keys): the
 * participant's header data, the request buttons to show (buttons), the rejection flag and badge,
 * and the contact block (info). Serializable because it is handed to the ABOUT and INFO tabs in
 * their arguments ("infoDetails"), so the button and info types must be Serializable too.
 * isRejected is the string "true" or "false", as the server sends it.
 */
public class ParticipantDetail implements Serializable {

    private String id;
    private String name;
    private String organisationName;
    private String country;
    private String type;
    private String profileImage;
    private String qbId;
    private String isRejected = "false";
    private RejectInfo rejectInfo;
    private ParticipantInfo info;

    /**
     * Read directly by ParticipantDetailsActivity as well as through getButtons().
     */
    public List<ParticipantsAction> buttons = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getCountry() {
        return country;
    }

    public String getType() {
        return type;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getQbId() {
        return qbId;
    }

    public String getIsRejected() {
        return isRejected;
    }

    public RejectInfo getRejectInfo() {
        return rejectInfo;
    }

    public ParticipantInfo getInfo() {
        return info;
    }

    public List<ParticipantsAction> getButtons() {
        return buttons;
    }

    /**
     * The rejection badge: icon url and text shown when isRejected is not "false".
     */
    public static class RejectInfo implements Serializable {

        private String rejectedIcon;
        private String rejectedText;

        public String getRejectedIcon() {
            return rejectedIcon;
        }

        public String getRejectedText() {
            return rejectedText;
        }
    }
}
