/*
 * Stand-in for the base library's HFRecyclerAdapter (cn.kt.baselib): the BaseRecyclerAdapter the
 * app's lists extend, naming its view types (headerViewType for header rows, normalType for item
 * rows) so that subclasses can set up a holder by kind. The app adds no headers, so every row it
 * shows is an item row.
 */
package cn.kt.baselib.adapter

abstract class HFRecyclerAdapter<T>(data: ArrayList<T>, layoutId: Int) : BaseRecyclerAdapter<T>(data, layoutId) {
    val headerViewType = 1
    val normalType = 0

    override fun getItemViewType(position: Int) = normalType
}
