package com.lanraro.Models.menu;

import java.io.Serializable;

/**
 * One entry of the institute/consultant menu sent with the B2B login/menu reply
 * (Payload.menus[] and Payload.studentmenus[]), the same keys as the student side menu:
 * name, type ("W" = open url in the browser), action (menu id as text, e.g. "1"), icon (url),
 * url, dashboard ("Y" = also shown on the dashboard grid).
 */
public class MenuNavigation implements Serializable {

    private String name;

    private String type;

    private String action;

    private String icon;

    private String url;

    private String dashboard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Never null, so callers can compare it directly ("Y" / "N").
     */
    public String getDashboard() {
        return dashboard == null ? "" : dashboard;
    }

    public void setDashboard(String dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public String toString() {
        return name;
    }
}
