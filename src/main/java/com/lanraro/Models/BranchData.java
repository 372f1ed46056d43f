package com.lanraro.Models;

import java.io.Serializable;

/**
 * An office of the agent (ReachUs): type and name of the branch, its phone and address, and the
 * coordinates used to show it on the map. The coordinates are kept as the server sends them
 * (strings, possibly empty).
 */
public class BranchData implements Serializable {

    private String id;
    private String branch_type;
    private String name;
    private String phone_number;
    private String address;
    private String longitude;
    private String latitude;

    public BranchData(String id, String branch_type, String name, String phone_number, String address,
                      String longitude, String latitude) {
        this.id = id;
        this.branch_type = branch_type;
        this.name = name;
        this.phone_number = phone_number;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getId() {
        return id;
    }

    public String getBranch_type() {
        return branch_type;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        return name;
    }
}
