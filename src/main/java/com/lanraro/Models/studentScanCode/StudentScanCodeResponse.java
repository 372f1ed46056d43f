package com.lanraro.Models.studentScanCode;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of SearchStudentQRCode: {"Code": 200, "Message": "...", "Payload": {"student_detail":
 * StudentDetail}}. ScanStudentQRFragment builds the same shape from SearchORGQRCode's flat
 * student payload.
 */
public class StudentScanCodeResponse {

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

        private StudentDetail student_detail;

        public StudentDetail getStudent_detail() {
            return student_detail;
        }
    }
}
