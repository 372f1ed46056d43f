package com.lanraro.qb.utils;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows chat errors as snackbars on the given anchor view.
 */
public class ErrorUtils {

    private ErrorUtils() {
    }

    /**
     * An indefinite snackbar with the message (plus the exception's own message, if any) and an
     * action labelled actionLabel that runs clickListener.
     */
    public static Snackbar showSnackbar(View view, @StringRes int errorMessage, Exception e,
                                        @StringRes int actionLabel, View.OnClickListener clickListener) {
        String message = view.getContext().getString(errorMessage);
        if (e != null && e.getMessage() != null && !e.getMessage().isEmpty()) {
            message = message + ": " + e.getMessage();
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionLabel, clickListener);
        snackbar.show();
        return snackbar;
    }

    public static Snackbar showSnackbar(View view, @StringRes int message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }
}
