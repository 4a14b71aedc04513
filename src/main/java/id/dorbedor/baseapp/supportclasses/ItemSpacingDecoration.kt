/*
 * Sets per-item offsets for grid, staggered-grid and linear RecyclerViews from fixed horizontal
 * and vertical spacings. Grids find the item's column and share one spacing rule, while linear
 * layouts pad both sides. includeEdge decides whether outer edges get spacing or only the gaps
 * between items do.
 */
package id.dorbedor.baseapp.supportclasses

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ItemSpacingDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Shared grid rule that turns nullable column and span values into 0 and writes the
        // offsets into the rect.
        val applySpacing: ((rect: Rect?, position: Int?, column: Int?, spanCount: Int?) -> Unit) = { rect, position, column, spanCount ->
            val intSpanCount = spanCount ?: 0
            val intColumn = column ?: 0
            if (includeEdge) {
                rect?.left = horizontalSpacing
                // Only the last column gets a right inset, so the gaps between columns come from
                // each item's left inset.
                if ((intColumn + 1) % intSpanCount == 0) rect?.right = horizontalSpacing
                if ((position ?: 0) < intSpanCount) rect?.top = verticalSpacing
                rect?.bottom = verticalSpacing
            } else {
                // Splits each gap across neighbours. With 3 spans and spacing 30, columns get
                // left/right of 0/20, 10/10 and 20/0, so every gap totals 30 and the outer edges
                // get 0.
                rect?.left = intColumn * horizontalSpacing / intSpanCount
                rect?.right = horizontalSpacing * (intSpanCount - 1 - intColumn) / intSpanCount
                if ((position ?: 0) >= intSpanCount) rect?.top = verticalSpacing
            }
        }

        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager

        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            // Regular grids place items in row-major order, so the column is the position modulo
            // the span count.
            val column = position % spanCount
            applySpacing(outRect, position, column, spanCount)
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val spanCount = layoutManager.spanCount
            // Staggered items can land in any span, so the column is read from the span index the
            // layout assigned to the view.
            val column = ((view.layoutParams) as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex
            applySpacing(outRect, position, column, spanCount)
        } else if (layoutManager is LinearLayoutManager) {
            // Linear lists always get side insets, whatever includeEdge says; includeEdge only
            // changes the vertical spacing.
            outRect.right = horizontalSpacing
            outRect.left = horizontalSpacing
            if (includeEdge) {
                if (position == 0) outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing
            } else {
                if (position > 0)  outRect.top = verticalSpacing
            }
        }
    }
}
