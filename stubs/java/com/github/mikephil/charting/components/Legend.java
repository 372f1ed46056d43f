// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0-style API), which no package
// registry serves: only the members this app calls, drawing pies simply.
package com.github.mikephil.charting.components;

/** The list of data-set colours and labels drawn under a chart. */
public class Legend extends ComponentBase {
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
