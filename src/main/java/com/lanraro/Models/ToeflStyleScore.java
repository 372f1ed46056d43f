package com.lanraro.Models;

/**
 * Score of an exam with the four skills (IELTS, TOEFL CBT/IBT, PTE); examName tells which one.
 * The listening getter keeps the spelling the profile code calls (getListning).
 */
public class ToeflStyleScore {

    private String examName;
    private String examDate;
    private String listning;
    private String reading;
    private String writing;
    private String speaking;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getListning() {
        return listning;
    }

    public void setListning(String listning) {
        this.listning = listning;
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getSpeaking() {
        return speaking;
    }

    public void setSpeaking(String speaking) {
        this.speaking = speaking;
    }

}
