/*
 * Callback pair that reports a position to save and a request to advance.
 */
package com.lanraro.Listners;

public interface GPListener {
    void save(int pos);
    void next();
}
