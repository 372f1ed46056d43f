package com.lanraro.Models.schedule;

import java.util.ArrayList;

/**
 * Payload of MyScheduleListAPI / MyScheduleListWithSearchAPI / ParkFreeSlotAPI /
 * noMeetingTookPlaceAPI, read as BaseModel&lt;MySchedulePayload&gt;: {"schedules": [ScheduleData]}.
 */
public class MySchedulePayload {

    private ArrayList<ScheduleData> schedules = new ArrayList<>();

    public ArrayList<ScheduleData> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<ScheduleData> schedules) {
        this.schedules = schedules;
    }
}
