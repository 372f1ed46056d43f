package com.lanraro.Models;

import java.io.Serializable;

/**
 * A branch name shown in the branch pick list.
 */
public class BranchListData implements Serializable {

    private String id;
    private String branch_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return branch_name;
    }

}
