package com.lanraro.Models.timeSlot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A free meeting slot offered when accepting a request (GetTimeSlotApi, Payload.timeSlots[]):
 * {"slotId": "12", "slotName": "10:00 - 10:30"}. Parcelable: passed as "time slot list".
 */
public class TimeSlotForEvent implements Parcelable {

    private String slotId;

    private String slotName;

    public TimeSlotForEvent() {
    }

    public TimeSlotForEvent(String slotId, String slotName) {
        this.slotId = slotId;
        this.slotName = slotName;
    }

    protected TimeSlotForEvent(Parcel in) {
        slotId = in.readString();
        slotName = in.readString();
    }

    public static final Creator<TimeSlotForEvent> CREATOR = new Creator<TimeSlotForEvent>() {
        @Override
        public TimeSlotForEvent createFromParcel(Parcel in) {
            return new TimeSlotForEvent(in);
        }

        @Override
        public TimeSlotForEvent[] newArray(int size) {
            return new TimeSlotForEvent[size];
        }
    };

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotId);
        dest.writeString(slotName);
    }

    @Override
    public String toString() {
        return slotName;
    }
}
