/*
 * Serializable institute summary with a selection flag that defaults to false.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class InstituteInfo implements Serializable {

    public String id;
    public String institute_image;
    public String name;
    public String mobile;
    public String country;
    public String state;
    public String city;
    public String about_institute;
    public String establish_year;
    public String important_facts;

    public boolean isSelected = false;

    /**
     * Returns only the name, so anything that renders the object through toString shows the
     * institute name.
     */
    @Override
    public String toString() {
        return name;
    }
}
