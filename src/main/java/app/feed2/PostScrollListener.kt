package app.feed2

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps PostAdapter's visibleItemCount and pastVisibleItems up to date while the list scrolls
 * down.
 */
class PostScrollListener(private val adapter: PostAdapter) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        adapter.visibleItemCount = recyclerView.childCount
        adapter.pastVisibleItems = adapter.linearLayoutManager?.findFirstVisibleItemPosition()
            ?: adapter.gridLayoutManager?.findFirstVisibleItemPositions(null)?.firstOrNull() ?: 0
    }
}
