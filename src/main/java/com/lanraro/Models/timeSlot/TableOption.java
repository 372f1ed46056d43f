package com.lanraro.Models.timeSlot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A table offered with the time slots (GetTimeSlotApi, Payload.table_option[]):
 * {"tableId": "3", "tableName": "Table 3"}. Parcelable: passed as "table list".
 */
public class TableOption implements Parcelable {

    private String tableId;

    private String tableName;

    public TableOption() {
    }

    public TableOption(String tableId, String tableName) {
        this.tableId = tableId;
        this.tableName = tableName;
    }

    protected TableOption(Parcel in) {
        tableId = in.readString();
        tableName = in.readString();
    }

    public static final Creator<TableOption> CREATOR = new Creator<TableOption>() {
        @Override
        public TableOption createFromParcel(Parcel in) {
            return new TableOption(in);
        }

        @Override
        public TableOption[] newArray(int size) {
            return new TableOption[size];
        }
    };

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeString(tableName);
    }

    @Override
    public String toString() {
        return tableName;
    }
}
