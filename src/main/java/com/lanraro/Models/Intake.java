/*
 * Serializable intake record holding the month, the deadline month and day, and a note, all as
 * text.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class Intake implements Serializable {

    public String intake_month;
    public String intake_deadline_month;
    public String intake_deadline_day;
    public String intake_note;
}
