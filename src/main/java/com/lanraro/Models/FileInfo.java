/*
 * File entry that can cross Android component boundaries as a Parcelable. writeToParcel writes the
 * six fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.lanraro.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {
    public String NAME;
    public String PATH;
    public long DATE;
    public String SIZE;
    public String TYPE;
    public boolean IS_SELECTED;

    public FileInfo() {

    }

    /**
     * Reads must match writeToParcel's order and types exactly; swapping two reads would misassign
     * or misread every field after them.
     */
    private FileInfo(Parcel in) {
        NAME = in.readString();
        PATH = in.readString();
        DATE = in.readLong();
        SIZE = in.readString();
        TYPE = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        IS_SELECTED = in.readByte() != 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out IS_SELECTED, so two entries that differ only in selection print the same.
        return "FileInfo{" +
                "NAME='" + NAME + '\'' +
                ", PATH='" + PATH + '\'' +
                ", DATE=" + DATE +
                ", SIZE='" + SIZE + '\'' +
                ", TYPE='" + TYPE + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(NAME);
        dest.writeString(PATH);
        dest.writeLong(DATE);
        dest.writeString(SIZE);
        dest.writeString(TYPE);
        dest.writeByte((byte) (IS_SELECTED ? 1 : 0));
    }
}
