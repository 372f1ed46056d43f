package com.lanraro.Models;

import java.io.Serializable;

/**
 * A friend the student referred (GetReferFriendsList): id, the referring student, contact data and
 * whether the email was verified.
 */
public class ReferFriendModel implements Serializable {

    private String id;
    private String student_id;
    private String name;
    private String email;
    private String mobile_number;
    private String email_verify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getEmail_verify() {
        return email_verify;
    }

    public void setEmail_verify(String email_verify) {
        this.email_verify = email_verify;
    }

}
