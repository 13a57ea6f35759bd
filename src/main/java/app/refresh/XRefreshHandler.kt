/*
 * Declares controls for starting, stopping and enabling pull-to-refresh and load-more, and for
 * binding to an XRefreshView.
 */
package app.refresh

import com.syteza.calendar.widget.xrefreshview.XRefreshView

interface XRefreshHandler {
    fun startRefresh()
    fun startLoadMore()
    fun stopRefresh()
    fun stopLoadMore()
    fun isPullEnabled(): Boolean
    fun setPullRefreshEnabled(enabled: Boolean)
    fun setPullLoadEnabled(enabled: Boolean)
    fun getFooterHeight(): Int
    fun attachXRefreshView(view: XRefreshView)
}
