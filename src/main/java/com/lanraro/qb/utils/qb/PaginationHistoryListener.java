/*
 * Callback interface with a single no-argument method, downloadMore, for implementers to supply.
 */
package com.lanraro.qb.utils.qb;

public interface PaginationHistoryListener {

    void downloadMore();
}
