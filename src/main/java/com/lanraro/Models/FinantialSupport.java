/*
 * Plain holder for one user's support record: who supports them and an int amount that defaults to
 * 0. The getters and setters pass values straight through with no checks.
 */
package com.lanraro.Models;

public class FinantialSupport {
    private String userID;
    private String whoIsSupporting;
    private int howMutch;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getWhoIsSupporting() {
        return whoIsSupporting;
    }

    public void setWhoIsSupporting(String whoIsSupporting) {
        this.whoIsSupporting = whoIsSupporting;
    }

    public int getHowMutch() {
        return howMutch;
    }

    public void setHowMutch(int howMutch) {
        this.howMutch = howMutch;
    }
}
