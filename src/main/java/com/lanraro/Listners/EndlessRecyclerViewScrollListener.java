/*
 * Triggers page-by-page loading as a RecyclerView nears its end. onScrolled finds the last visible
 * position for a linear, grid or staggered layout and tracks the item count seen after the last
 * load. When the end comes within visibleThreshold items and every page so far was full (10 items
 * each), it bumps currentPage and calls the subclass's onLoadMore. The loading flag blocks further
 * calls until the item count grows. resetState, or a shrinking count, returns paging to the first
 * page.
 */
package com.lanraro.Listners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;

    /**
     * Fixed at construction; its runtime type picks the branch taken in onScrolled.
     */
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Distance in items from the end that starts a load. The grid and staggered constructors scale
     * it by span count, for example 2 × 3 spans = 6.
     */
    private int visibleThreshold = 2;
    /**
     * Starts at 1, and a reset sets it back to startingPageIndex, which is also 1.
     */
    private int currentPage = 1;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    private int startingPageIndex = 1;


    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * Returns the largest of the per-span last positions, or 0 for an empty array; for example,
     * {7, 9, 8} gives 9.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = 0;

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so it would also pass the next test;
            // both branches call the same method.
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // A smaller count means the data was replaced or cleared, so paging restarts at the first
        // page. At zero, loading is set so that the next non-empty count is taken as a fresh load.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // A larger count while loading means the requested page has arrived; this is also how the
        // first data clears the initial loading state.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;

            previousTotalItemCount = totalItemCount;
        }

        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount ) {

            // items per page
            int total = 10;

            // Loads only if every page so far was full. Example: a linear list on page 1 with 10
            // items and last visible 9 gives 9+2 > 10 and 10 >= 10, so onLoadMore(2, 10) is
            // called. If page 2 brings 5 items, the total of 15 is below 20, so no further load
            // happens.
            if(totalItemCount >= total * currentPage) {
                currentPage++;
                onLoadMore(currentPage, totalItemCount, view);

                loading = true;
            }
        }
    }

    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }



    /**
     * page is incremented before the call, so the first call receives 2; totalItemsCount is the
     * count before the new page arrives.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

}
