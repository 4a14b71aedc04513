/*
 * Turns scroll events into page requests. Each onScrolled call reads the item count and the last
 * visible position from the layout manager, then moves the paging state kept in the fields. While
 * loading is true no new page is requested, and it clears only when the item count grows, so
 * onLoadMore must append items for paging to continue. A shrinking count resets the page number.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

// Requests the next page once the last visible item comes within the threshold of the end
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * A page is requested once the last visible position plus this value passes the item count.
     */
    private int visibleThreshold = 10;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startingPageIndex = 1;

    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();

        int lastVisibleItem = 0;

        if (layoutManager instanceof StaggeredGridLayoutManager)
            lastVisibleItem = getMaxPosition(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        else if (layoutManager instanceof LinearLayoutManager)
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof GridLayoutManager)
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

        // The list was reset or shrunk
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // loading starts true, so the first pass with items only records the count. Trace: 20
        // items arrive, previousTotal becomes 20 and loading clears; scrolling to position 11
        // gives 11 + 10 > 20, so onLoadMore(2, 20) runs and loading stays set until the count goes
        // past 20.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    /**
     * Staggered grids report one last position per span; the largest one is used. An empty array
     * returns 0.
     */
    public int getMaxPosition(int[] positions) {
        int maxPosition = 0;
        for (int i = 0; i < positions.length; i++) {
            if (i == 0) {
                maxPosition = positions[i];
            } else if (positions[i] > maxPosition) {
                maxPosition = positions[i];
            }
        }
        return maxPosition;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
