/*
 * Serializable course entry with eligibility as a boolean and the fees kept as text.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class InstituteCourse implements Serializable {

    public String course_id;
    public String course_name;
    public boolean is_eligible;
    public String approx_fee;
    public String application_fee;
}
