package com.lanraro.Models;

import java.io.Serializable;

/**
 * An action or a category of the business card filters (MasterActions / MasterCategories): the id
 * the server knows it by, its title, and whether it is ticked in the filter.
 */
public class ActionCategoryModel implements Serializable {

    private int id;
    private String name;
    private boolean selected;

    public ActionCategoryModel(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
