package com.lanraro.Models.menu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The B2B menu payload held by the institute/consultant home (HomeInstAgentActivity.menuPayload):
 * {"menus": [MenuNavigation], "studentmenus": [MenuNavigation], "event_id": "7"}.
 * menus feed the drawer and the events dashboard grid, studentmenus the student-fair grid, and
 * event_id is the event the dashboard actions open.
 */
public class MenuPayload implements Serializable {

    private ArrayList<MenuNavigation> menus;

    private ArrayList<MenuNavigation> studentmenus;

    private String event_id;

    public ArrayList<MenuNavigation> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<MenuNavigation> menus) {
        this.menus = menus;
    }

    public ArrayList<MenuNavigation> getStudentmenus() {
        return studentmenus;
    }

    public void setStudentmenus(ArrayList<MenuNavigation> studentmenus) {
        this.studentmenus = studentmenus;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}
