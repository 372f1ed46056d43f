package com.lanraro.Models.timeSlot;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of GetTimeSlotApi:
 * {"Code": 200, "Message": "...", "Payload": {"timeSlots": [...], "table_option": [...]}}.
 */
public class TimeSlotResponse {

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

        private ArrayList<TimeSlotForEvent> timeSlots = new ArrayList<>();

        private ArrayList<TableOption> table_option = new ArrayList<>();

        public ArrayList<TimeSlotForEvent> getTimeSlots() {
            return timeSlots;
        }

        public ArrayList<TableOption> getTable_option() {
            return table_option;
        }
    }
}
