package com.lanraro.Models.interestedStudent;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of GetInterestedStudentsApi and GetAllEventStudentsApi:
 * {"Code": 200, "Message": "...", "Payload": {"students": [StudentModel]}}.
 */
public class InterestedStudentsResponse {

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

        private ArrayList<StudentModel> students = new ArrayList<>();

        public ArrayList<StudentModel> getStudents() {
            return students;
        }
    }
}
