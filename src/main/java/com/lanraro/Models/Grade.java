package com.lanraro.Models;

import java.io.Serializable;

/**
 * Grade of a grading category (GRADES list, also cached by GradesDataManager): the category id and name,
 * and the grade id and name.
 */
public class Grade implements Serializable {

    private String gradeCatId;
    private String gradeCatName;
    private String gradeId;
    private String gradeName;

    public String getGradeCatId() {
        return gradeCatId;
    }

    public void setGradeCatId(String gradeCatId) {
        this.gradeCatId = gradeCatId;
    }

    public String getGradeCatName() {
        return gradeCatName;
    }

    public void setGradeCatName(String gradeCatName) {
        this.gradeCatName = gradeCatName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return gradeName;
    }

}
