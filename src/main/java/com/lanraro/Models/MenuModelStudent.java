package com.lanraro.Models;

import java.io.Serializable;

/**
 * Entry of the student's side menu (drawer), parsed from AsiaStudentsidemenu. id is the page
 * (action) it opens; type "W" / "EW" opens url in the app / an outside browser instead. Like
 * MenuModel, the constructor takes isGroup before hasChildren, then the url. iconColored is the
 * colored icon, selected the highlighted row. Groups sort by their navigation order.
 */
public class MenuModelStudent implements Serializable, Comparable<MenuModelStudent> {

    public int id;
    public String menuName;
    public String icon;
    public String iconColored;
    public boolean isGroup;
    public boolean hasChildren;
    public String url;
    public boolean isSelected;
    public String type;
    public String dashboard;
    public int order;
    public int dashboardOrder;

    public MenuModelStudent(int id, String menuName, String icon, String iconColored, boolean isGroup,
                            boolean hasChildren, String url, boolean isSelected, String type, String dashboard,
                            int order, int dashboardOrder) {
        this.id = id;
        this.menuName = menuName;
        this.icon = icon;
        this.iconColored = iconColored;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.url = url;
        this.isSelected = isSelected;
        this.type = type;
        this.dashboard = dashboard;
        this.order = order;
        this.dashboardOrder = dashboardOrder;
    }

    public int getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconColored() {
        return iconColored;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getType() {
        return type;
    }

    public String getDashboard() {
        return dashboard;
    }

    public int getOrder() {
        return order;
    }

    public int getDashboardOrder() {
        return dashboardOrder;
    }

    /**
     * Ascending navigation order; equal orders keep their list order (Collections.sort is stable).
     */
    @Override
    public int compareTo(MenuModelStudent other) {
        return Integer.compare(order, other.order);
    }

    @Override
    public String toString() {
        return "MenuModelStudent{" +
                "id=" + id +
                ", menuName='" + menuName + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", isGroup=" + isGroup +
                ", hasChildren=" + hasChildren +
                ", order=" + order +
                '}';
    }
}
