package com.lanraro.Models;

import java.io.Serializable;

/**
 * Budget range for study (ASIA_Budget list): the id sent back to the server, the range title and its
 * converted amount in the user's currency.
 */
public class Budget implements Serializable {

    private String id;
    private String title_budget;
    private String converted_amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle_budget() {
        return title_budget;
    }

    public void setTitle_budget(String title_budget) {
        this.title_budget = title_budget;
    }

    public String getConverted_amount() {
        return converted_amount;
    }

    public void setConverted_amount(String converted_amount) {
        this.converted_amount = converted_amount;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return title_budget;
    }

}
