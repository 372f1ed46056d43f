package com.lanraro.Models;

import java.io.Serializable;

/**
 * Country of the country lists (COUNTRYLIST and the filters). minimum_value/maximum_value are the allowed
 * lengths of a phone number in that country; isselected is the tick of the filter lists.
 */
public class Country implements Serializable {

    private String id;
    private String name;
    private String country_calling_code;
    private String iso_short_code;
    private int minimum_value;
    private int maximum_value;
    private boolean isselected;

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

    public String getCountry_calling_code() {
        return country_calling_code;
    }

    public void setCountry_calling_code(String country_calling_code) {
        this.country_calling_code = country_calling_code;
    }

    public String getIso_short_code() {
        return iso_short_code;
    }

    public void setIso_short_code(String iso_short_code) {
        this.iso_short_code = iso_short_code;
    }

    public int getMinimum_value() {
        return minimum_value;
    }

    public void setMinimum_value(int minimum_value) {
        this.minimum_value = minimum_value;
    }

    public int getMaximum_value() {
        return maximum_value;
    }

    public void setMaximum_value(int maximum_value) {
        this.maximum_value = maximum_value;
    }

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return name;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

}
