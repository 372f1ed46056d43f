package com.lanraro.Models;

import java.io.Serializable;

/**
 * A card of the home dashboard grid, built from the side menu entries flagged for the dashboard.
 * id is the page (action) the card opens; type "W" / "EW" opens url in the app / an outside
 * browser instead. photo is the card's icon url. color is the tint handed out from
 * AppUtils.dashboardColor and card the card background from AppUtils.dashboardCardArray.
 * Cards sort by their dashboard order.
 */
public class GridMenuData implements Serializable, Comparable<GridMenuData> {

    private int id;
    private String name;
    private String photo;
    private String type;
    private String url;
    private int color;
    private int order;
    private int dashboardOrder;
    private int card;

    public GridMenuData(int id, String name, String photo, String type, String url, int color, int order,
                        int dashboardOrder, int card) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.type = type;
        this.url = url;
        this.color = color;
        this.order = order;
        this.dashboardOrder = dashboardOrder;
        this.card = card;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOrder() {
        return order;
    }

    public int getDashboardOrder() {
        return dashboardOrder;
    }

    public int getCard() {
        return card;
    }

    public void setCard(int card) {
        this.card = card;
    }

    /**
     * Ascending dashboard order; equal orders keep their list order (Collections.sort is stable).
     */
    @Override
    public int compareTo(GridMenuData other) {
        return Integer.compare(dashboardOrder, other.dashboardOrder);
    }
}
