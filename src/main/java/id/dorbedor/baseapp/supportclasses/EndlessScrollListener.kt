/*
 * Pages a RecyclerView as it scrolls. On each scroll it reads the child count, adapter item count
 * and first visible position. A rise in item count clears the loading flag, and nearing the list
 * end requests the next page through onLoadMore.
 */
package id.dorbedor.baseapp.supportclasses

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    private var previousTotalItemCount = 0
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    var visibleThreshold = 5

    private var page = 0

    /**
     * Setting this also resets the baseline item count to that same number.
     */
    var currentPage: Int
        get() = page
        set(value) {
            page = value
            previousTotalItemCount = value
        }

    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        visibleItemCount = recyclerView.childCount
        totalItemCount = layoutManager.itemCount
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        // A grown item count means the previous page has finished loading.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // Example: threshold 5, 20 items, 6 visible, first visible 10; 20 - 6 = 14 ≤ 15, so the
        // next page is requested and loading blocks repeats until the count grows.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            onLoadMore(++page)
            loading = true
        }
    }

    abstract fun onLoadMore(page: Int)
}
