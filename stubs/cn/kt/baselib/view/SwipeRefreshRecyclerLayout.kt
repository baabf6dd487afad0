/*
 * Stand-in for the base library's SwipeRefreshRecyclerLayout (cn.kt.baselib): a pull-to-refresh
 * RecyclerView that also asks for the next page when scrolled to its end. Under the list a line
 * shows the load-more text ("没有更多了"...), and an empty-state text with an image covers the list
 * while it has no rows. Mode says which of pull-down refresh and load-more are on.
 */
package cn.kt.baselib.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class SwipeRefreshRecyclerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SwipeRefreshLayout(context, attrs) {

    enum class Mode { Top, Bottom, Both }

    interface OnRefreshListener {
        fun onRefresh()
        fun onLoadMore()
    }

    val recyclerView = RecyclerView(context)
    private val footer = TextView(context)
    private val empty = TextView(context)
    private var listener: OnRefreshListener? = null
    private var loadingMore = false

    var mode = Mode.Both
        set(value) {
            field = value
            isEnabled = value != Mode.Bottom
        }

    private val emptyWatcher = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = updateEmpty()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmpty()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmpty()
    }

    init {
        val density = resources.displayMetrics.density
        recyclerView.layoutManager = LinearLayoutManager(context)
        footer.gravity = Gravity.CENTER
        footer.setPadding(0, (10 * density).toInt(), 0, (10 * density).toInt())
        footer.visibility = View.GONE
        empty.gravity = Gravity.CENTER
        empty.compoundDrawablePadding = (10 * density).toInt()
        empty.visibility = View.GONE
        val frame = FrameLayout(context)
        frame.addView(recyclerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        frame.addView(empty, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.addView(frame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        box.addView(footer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        super.setOnRefreshListener {
            loadingMore = false
            setLoadMoreText("")
            listener?.onRefresh()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && mode != Mode.Top && !loadingMore && !isRefreshing && !rv.canScrollVertically(1)) {
                    loadingMore = true
                    listener?.onLoadMore()
                }
            }
        })
    }

    fun setOnRefreshListener(l: OnRefreshListener) {
        listener = l
    }

    fun setLayoutManager(lm: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = lm
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter?.unregisterAdapterDataObserver(emptyWatcher)
        recyclerView.adapter = adapter
        adapter.registerAdapterDataObserver(emptyWatcher)
        updateEmpty()
    }

    /** Ends a refresh; a finished request also ends a load-more. */
    override fun setRefreshing(refreshing: Boolean) {
        super.setRefreshing(refreshing)
        if (!refreshing) loadingMore = false
    }

    /** The line under the list; an empty text hides it. */
    fun setLoadMoreText(text: String) {
        footer.text = text
        footer.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /** What the list shows while it has no rows. */
    fun setEmpty(text: String, imgRes: Int = 0) {
        empty.text = text
        empty.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0)
        updateEmpty()
    }

    private fun updateEmpty() {
        val none = (recyclerView.adapter?.itemCount ?: 0) == 0
        empty.visibility = if (none && empty.text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun canChildScrollUp() = recyclerView.canScrollVertically(-1)
}
