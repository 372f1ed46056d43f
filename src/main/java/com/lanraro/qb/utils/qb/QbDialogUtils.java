/*
 * Holds only a private constant, TAG, set to the class's simple name.
 */
package com.lanraro.qb.utils.qb;

public class QbDialogUtils {

    private static final String TAG = QbDialogUtils.class.getSimpleName();
}
