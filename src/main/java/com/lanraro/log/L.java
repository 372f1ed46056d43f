/*
 * Wraps android.util.Log so every message goes out under the single TAG, with one package-private
 * flag, isLogActive, that starts true and, when cleared, silences all four levels at once.
 */
package com.lanraro.log;

import android.util.Log;

public class L {
    public static final String TAG="unitree";
    static boolean isLogActive=true;

    public static void i(String msg){
        if(isLogActive)
            Log.i(TAG,msg);
    }

    public static void e(String msg){
        if(isLogActive)
            Log.e(TAG,msg);
    }

    /**
     * To show warning logs
     */
    public static void w(String msg){
        if(isLogActive)
            Log.w(TAG,msg);
    }

    /**
     * To show debugging logs
     */
    public static void d(String msg){
        if(isLogActive)
            Log.d(TAG,msg);
    }

}
