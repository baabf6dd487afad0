/*
 * Stand-in for the base library's BaseRecyclerAdapter (cn.kt.baselib): a RecyclerView adapter over
 * a list, one row layout per item, bound through onBind(holder, position, item). A row tap goes to
 * the OnItemClickListener; setChecked redraws one row with a Boolean payload.
 */
package cn.kt.baselib.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.kt.baselib.adapter.util.ViewHolder

abstract class BaseRecyclerAdapter<T>(val data: ArrayList<T>, private val layoutId: Int) :
        RecyclerView.Adapter<ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    /** The context of the list the rows are shown in. */
    lateinit var context: Context

    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(l: OnItemClickListener?) {
        onItemClickListener = l
    }

    abstract fun onBind(holder: ViewHolder, position: Int, data: T)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val holder = ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        onBind(holder, position, data[position])
    }

    /** Redraws row [position] with [checked] as its payload. */
    fun setChecked(position: Int, checked: Boolean) {
        notifyItemChanged(position, checked)
    }
}
