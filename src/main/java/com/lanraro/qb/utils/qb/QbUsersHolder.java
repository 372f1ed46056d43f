/*
 * Lazily creates one shared QbUsersHolder; getInstance is synchronized, so concurrent first calls
 * still produce only one instance.
 */
package com.lanraro.qb.utils.qb;

public class QbUsersHolder {

    private static QbUsersHolder instance;

    public static synchronized QbUsersHolder getInstance() {
        if (instance == null) {
            instance = new QbUsersHolder();
        }
        return instance;
    }
}
