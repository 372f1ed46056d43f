/*
 * Holds one exam result: the exam name and date plus verbal, quant, writing and total scores, each
 * paired with a percentage. Every value is a String with no parsing, so formatting and number
 * checks are left to whoever fills or reads the object.
 */
package com.lanraro.Models;

public class GmatScore {
    private String examName;
    private String examDate;
    private String verbal;
    private String verbalPercentage;
    private String quant;
    private String quantPercentage;
    private String writing;
    private String writingPercentage;
    /**
     * The total is stored as given and is not computed from the verbal, quant and writing scores;
     * setting those parts leaves it unchanged.
     */
    private String total;
    private String totalPercentage;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    /**
     * The date stays a plain string, and no format is enforced.
     */
    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getVerbal() {
        return verbal;
    }

    public void setVerbal(String verbal) {
        this.verbal = verbal;
    }

    /**
     * Percentages are kept apart from their scores, so updating a score does not change its
     * percentage.
     */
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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalPercentage() {
        return totalPercentage;
    }

    public void setTotalPercentage(String totalPercentage) {
        this.totalPercentage = totalPercentage;
    }
}
