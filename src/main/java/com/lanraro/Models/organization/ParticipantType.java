package com.lanraro.Models.organization;

import java.io.Serializable;

/**
 * A participant type offered in the type filter (GetParticipantType, Payload.participantType[]):
 * {"filterId": "2", "filterName": "Institute"}.
 * The selection is kept in the public field isSelected, which the filter fragment reads and
 * writes directly; isSelected()/setSelected() used by the adapter work on that same field.
 */
public class ParticipantType implements Serializable {

    private String filterId;

    private String filterName;

    public transient boolean isSelected;

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return filterName;
    }
}
