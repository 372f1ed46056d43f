/*
 * Callback that receives the scanned user value as a string.
 */
package com.lanraro.Listners;

public interface ScanListener {
    void showScannedUser(String scannedUser);
}
