package com.lanraro.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Exam accepted by institutes (Valid_Exams list). Its input params (e.g. the IELTS bands, or the score
 * fields of an exam) are ValidExams too, with value holding the score or band value.
 */
public class ValidExams implements Serializable {

    private String id;
    private String name;
    private String sub_title;
    private String value;
    private ArrayList<ValidExams> inputparams = new ArrayList<>();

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

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<ValidExams> getInputparams() {
        return inputparams;
    }

    public void setInputparams(ArrayList<ValidExams> inputparams) {
        this.inputparams = inputparams;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return name;
    }

}
