/*
 * Callback that takes an institution ID through its single method, showMessage.
 */
package com.lanraro.Listners;

public interface ViewInstitutionListener {
    void showMessage(String institutionID);
}
