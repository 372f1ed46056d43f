/*
 * Callback that asks the host to show the page at a given position.
 */
package com.lanraro.Listners;

public interface HomeActionListener {
    void displayPage(int position);
}
