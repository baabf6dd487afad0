/*
 * Stand-in for the base library's RecyclerFragment (cn.kt.baselib): a BaseFragment that is one
 * SwipeRefreshRecyclerLayout (id mSwipeRefreshLayout) showing setAdapter(). Pull-down calls
 * pullDownRefresh(), reaching the end calls loadMore(), and a finished request stops the spinner.
 */
package cn.kt.baselib.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.yqtravel.driver.R

abstract class RecyclerFragment : BaseFragment(), SwipeRefreshRecyclerLayout.OnRefreshListener {

    lateinit var refreshLayout: SwipeRefreshRecyclerLayout

    override fun contentViewId() = R.layout.base_fragment_recycler

    /** The list's adapter. */
    abstract fun setAdapter(): RecyclerView.Adapter<*>

    /** Which of pull-down refresh and load-more the list offers. */
    open fun getMode() = SwipeRefreshRecyclerLayout.Mode.Both

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.mSwipeRefreshLayout)
        refreshLayout.mode = getMode()
        refreshLayout.setAdapter(setAdapter())
        refreshLayout.setOnRefreshListener(this)
    }

    /** Sets what the list shows while it is empty. */
    fun showEmpty(text: String, imgRes: Int = 0) {
        refreshLayout.setEmpty(text, imgRes)
    }

    open fun pullDownRefresh() {
    }

    open fun loadMore() {
    }

    final override fun onRefresh() = pullDownRefresh()

    final override fun onLoadMore() = loadMore()

    override fun onRequestFinish() {
        super.onRequestFinish()
        refreshLayout.isRefreshing = false
    }
}
