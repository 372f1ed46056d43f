/*
 * Immutable holder for one menu entry: the constructor takes every value once and only getters
 * follow, so nothing changes an instance after it is built. toString prints all eight fields for
 * logging.
 */
package com.lanraro.Models;

public class MenuModel {
    private int resourceId;
    private String icon;
    private String menuName;
    private String menuType;
    private String action;
    private String url;

    /**
     * The two flags are independent; nothing here ties hasChildren to isGroup.
     */
    private boolean hasChildren;
    private boolean isGroup;

    /**
     * The parameter order differs from the field order: isGroup comes before hasChildren and url
     * is last, so callers passing positional booleans must keep isGroup first.
     */
    public MenuModel(int resourceId, String icon, String menuName, String menuType,String action, boolean isGroup, boolean hasChildren, String url) {
        this.resourceId = resourceId;
        this.icon = icon;
        this.menuName = menuName;
        this.menuType = menuType;
        this.action= action;
        this.url = url;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;

    }


    public String getMenuName() {
        return menuName;
    }


    public String getMenuType() {
        return menuType;
    }

    public String getAction() {
        return action;
    }


    public String getUrl() {
        return url;
    }


    public int getResourceId() {
        return resourceId;
    }


    public boolean isHasChildren() {
        return hasChildren;
    }


    public boolean isGroup() {
        return isGroup;
    }


    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "MenuModel{" +
                "resourceId=" + resourceId +
                ", menuName='" + menuName + '\'' +
                ", menuType='" + menuType + '\'' +
                ", url='" + url + '\'' +
                ", action='" + action + '\'' +
                ", icon='" + icon + '\'' +
                ", hasChildren=" + hasChildren +
                ", isGroup=" + isGroup +
                '}';
    }
}
