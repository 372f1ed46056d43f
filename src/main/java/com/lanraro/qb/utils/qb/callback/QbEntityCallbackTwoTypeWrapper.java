/*
 * Generic class over T and R that holds one static Handler bound to the main looper, shared by
 * every instance and subclass.
 */
package com.lanraro.qb.utils.qb.callback;

import android.os.Handler;
import android.os.Looper;

public class QbEntityCallbackTwoTypeWrapper<T,R> {

    protected static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
}
