/*
 * Declares what a refresh-driven list view must provide so callers can report progress, completion
 * and state to it.
 */
package app.refresh

interface RefreshTimeCallback {

    fun getItemCount(): Int

    fun onLoadComplete()

    fun onRefreshComplete()

    fun setRefreshTime(time: Long)

    fun showEmptyView()

    fun setLoadingEnabled(enabled: Boolean)

    fun updateProgress(value: Double, current: Int, total: Int)

    fun resetState()

    fun scrollToTop()
}
