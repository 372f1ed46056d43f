package com.lanraro.Models;

import java.io.Serializable;

/**
 * Course type (COURSE_TYPE list) shown in a spinner. Not the course-listing bean CoursesModel.
 */
public class CourseModel implements Serializable {

    private String id;
    private String name;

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

    /**
     * Shown as the row text when this object sits in an ArrayAdapter (spinners, drop-downs).
     */
    @Override
    public String toString() {
        return name;
    }

}
