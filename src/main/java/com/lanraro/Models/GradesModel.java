package com.lanraro.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Grading system with its divisions: each division is itself a GradesModel (id, name).
 */
public class GradesModel implements Serializable {

    private String id;
    private String name;
    private ArrayList<GradesModel> divisions = new ArrayList<>();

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

    public ArrayList<GradesModel> getDivisions() {
        return divisions;
    }

    public void setDivisions(ArrayList<GradesModel> divisions) {
        this.divisions = divisions;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return name;
    }

}
