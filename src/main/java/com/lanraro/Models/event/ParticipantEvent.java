package com.lanraro.Models.event;

import java.io.Serializable;

/**
 * An event the user took part in, offered in the event filter (GetParticipantEvent,
 * Payload.events[]): {"id": "5", "title": "Fair 2019"}.
 * The selection is kept in the public field isSelected, which the filter fragments read and write
 * directly; isSelected()/setSelected() used by the adapter work on that same field.
 */
public class ParticipantEvent implements Serializable {

    private String id;

    private String title;

    public transient boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return title;
    }
}
