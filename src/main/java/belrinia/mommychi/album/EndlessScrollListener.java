package belrinia.mommychi.album;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for the next page when the last rows come near the bottom of the
 * list. A request is made once per growth of the list: after onLoadMore, nothing more is asked
 * until the item count grows again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /** Rows left below the visible ones when the next page is requested. */
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    /**
     * page counts the pages loaded so far plus one; totalItemsCount is the number of items in
     * the list now, which is the offset of the next page.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list shrank, e.g. it was cleared: start counting again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
