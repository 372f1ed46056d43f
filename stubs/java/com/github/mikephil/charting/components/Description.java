// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0-style API), which no package
// registry serves: only the members this app calls, drawing pies simply.
package com.github.mikephil.charting.components;

/** The small text drawn in a chart's bottom-right corner. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
