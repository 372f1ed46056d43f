package com.lanraro.Models.participantForEvent;

import java.io.Serializable;

/**
 * One action button of a participant row or of the participant detail screen, as sent by the
 * server in "buttons": {"name": "Send Request", "status": 1, "action": 1}.
 * status 1 means the button is enabled; action is 1 = send meeting request, 2 = accept,
 * 3 = cancel/reject.
 */
public class ParticipantsAction implements Serializable {

    private String name;

    private int status;

    private int action;

    public ParticipantsAction() {
    }

    public ParticipantsAction(String name, int status, int action) {
        this.name = name;
        this.status = status;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "ParticipantsAction{" +
                "name='" + name + '\'' +
                ", status=" + status +
                ", action=" + action +
                '}';
    }
}
