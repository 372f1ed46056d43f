package com.lanraro.Models;

import java.io.Serializable;

/**
 * Row of the English score table: one band of IELTS (score1) beside the matching TOEFL IBT value
 * (score2), with the ids of both; selected marks the row the student picked.
 */
public class EnglishScores implements Serializable {

    private String id;
    private String name;
    private String score1;
    private String score1Id;
    private String score2;
    private String score2Id;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore1() {
        return score1;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public String getScore1Id() {
        return score1Id;
    }

    public void setScore1Id(String score1Id) {
        this.score1Id = score1Id;
    }

    public String getScore2() {
        return score2;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public String getScore2Id() {
        return score2Id;
    }

    public void setScore2Id(String score2Id) {
        this.score2Id = score2Id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
