/*
 * String helpers for request parameters built from lists of ids.
 */
package com.lanraro.Utils;

import java.util.List;

public class MyStringUtils {

    /**
     * Joins the items with "," and no spaces, e.g. [1, 4, 7] gives "1,4,7". Null and empty items
     * are skipped; a null or empty list gives "".
     */
    public static String listStringToComaSeparatedString(List<String> list) {
        if (list == null || list.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (item == null || item.trim().isEmpty()) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(item.trim());
        }
        return sb.toString();
    }
}
