package com.lanraro.quiz.commons.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One answer choice of a question; Room entity for the answer table (see AnswerDao_Impl for the
 * column mapping). qId is stored in the question_no column and holds the number of the question
 * the choice belongs to (DummyData.parseQuizList sets it).
 */
@Entity(tableName = "answer")
public class AnswerData implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public int aId;

    @ColumnInfo(name = "question_no")
    public int qId;

    public String choice;

    public String answer;

    public boolean isSelected;

    public AnswerData(int qId, int aId, String choice, String answer, boolean isSelected) {
        this.qId = qId;
        this.aId = aId;
        this.choice = choice;
        this.answer = answer;
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }

    public int getaId() {
        return aId;
    }

    public int getqId() {
        return qId;
    }

    public void setqId(int qId) {
        this.qId = qId;
    }

    public String getChoice() {
        return choice;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "AnswerData{id=" + id + ", aId=" + aId + ", qId=" + qId + ", choice='" + choice
                + "', answer='" + answer + "', isSelected=" + isSelected + "}";
    }
}
