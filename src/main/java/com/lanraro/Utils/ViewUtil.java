/*
 * Fills an EditText or AutoCompleteTextView with a string, showing an empty field instead when the
 * value is null or the literal text null in any letter case.
 */
package com.lanraro.Utils;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

public class ViewUtil {
    public static void setText(EditText editText, String val) {
        if (val == null || val.equalsIgnoreCase("null")) {
            editText.setText("");
        } else {
            editText.setText(val);
        }
    }
    public static void setText(AutoCompleteTextView editText, String val) {
        if (val == null || val.equalsIgnoreCase("null")) {
            editText.setText("");
        } else {
            editText.setText(val);
        }
    }
}
