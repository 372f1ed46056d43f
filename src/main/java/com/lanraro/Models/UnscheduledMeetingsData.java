package com.lanraro.Models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A person the institution or consultant met without a scheduled slot (UnscheduledMeetingsList):
 * the scanned user, their organisation and contact data, and the number of remarks written so far.
 * toJson gives it back in the shape the server sends and the scanned-user detail screen reads.
 */
public class UnscheduledMeetingsData implements Serializable {

    private String total_remarks;
    private String scaned_user_id;
    private String scaned_user_type;
    private String org_name;
    private String name;
    private String country_id;
    private String country_name;
    private String phone_number;
    private String mobile;
    private String email;
    private String logo;
    private String off_line;

    public UnscheduledMeetingsData(String total_remarks, String scaned_user_id, String scaned_user_type,
                                   String org_name, String name, String country_id, String country_name,
                                   String phone_number, String mobile, String email, String logo,
                                   String off_line) {
        this.total_remarks = total_remarks;
        this.scaned_user_id = scaned_user_id;
        this.scaned_user_type = scaned_user_type;
        this.org_name = org_name;
        this.name = name;
        this.country_id = country_id;
        this.country_name = country_name;
        this.phone_number = phone_number;
        this.mobile = mobile;
        this.email = email;
        this.logo = logo;
        this.off_line = off_line;
    }

    /**
     * The given row as a JSON object with the server's keys (total_remarks, scaned_user_id,
     * scaned_user_type, org_name, name, country_id, country_name, phone_number, mobile, email, logo,
     * off_line). The remark count is also put under "search_user_remark_count", the key the detail
     * screen reads to load the earlier remarks at once. Null values are left out.
     */
    public JSONObject toJson(UnscheduledMeetingsData data) {
        JSONObject object = new JSONObject();
        try {
            object.put("total_remarks", data.total_remarks);
            object.put("search_user_remark_count", data.total_remarks);
            object.put("scaned_user_id", data.scaned_user_id);
            object.put("scaned_user_type", data.scaned_user_type);
            object.put("org_name", data.org_name);
            object.put("name", data.name);
            object.put("country_id", data.country_id);
            object.put("country_name", data.country_name);
            object.put("phone_number", data.phone_number);
            object.put("mobile", data.mobile);
            object.put("email", data.email);
            object.put("logo", data.logo);
            object.put("off_line", data.off_line);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getTotal_remarks() {
        return total_remarks;
    }

    public String getScaned_user_id() {
        return scaned_user_id;
    }

    public String getScaned_user_type() {
        return scaned_user_type;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getName() {
        return name;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getLogo() {
        return logo;
    }

    public String getOff_line() {
        return off_line;
    }
}
