/*
 * Plain checks for form values held in models (not in views).
 */
package com.lanraro.Utils;

import android.text.TextUtils;
import android.util.Patterns;

public class Validation {

    /** True for null, blank text and the literal text "null". */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
