/*
 * Holds one exam result: the name, the date, and verbal, quant and writing scores each with a
 * percentage, all as unparsed strings. Unlike GmatScore, it has no total or total percentage
 * fields.
 */
package com.lanraro.Models;

public class GreScore {
    private String examName;
    private String examDate;
    private String verbal;
    private String verbalPercentage;
    private String quant;
    private String quantPercentage;
    private String writing;
    private String writingPercentage;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    /**
     * The date is free text, and no format is enforced.
     */
    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    /**
     * Each score and its percentage are set independently, and nothing keeps the two consistent.
     */
    public String getVerbal() {
        return verbal;
    }

    public void setVerbal(String verbal) {
        this.verbal = verbal;
    }

    public String getVerbalPercentage() {
        return verbalPercentage;
    }

    public void setVerbalPercentage(String verbalPercentage) {
        this.verbalPercentage = verbalPercentage;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }

    public String getQuantPercentage() {
        return quantPercentage;
    }

    public void setQuantPercentage(String quantPercentage) {
        this.quantPercentage = quantPercentage;
    }

    /**
     * The writing score is plain text as well and stays null until setWriting runs.
     */
    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getWritingPercentage() {
        return writingPercentage;
    }

    public void setWritingPercentage(String writingPercentage) {
        this.writingPercentage = writingPercentage;
    }
}
