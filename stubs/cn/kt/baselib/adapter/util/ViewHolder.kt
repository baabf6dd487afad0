/*
 * Stand-in for the base library's ViewHolder (cn.kt.baselib): a RecyclerView holder that finds
 * a row's views by id (cached) and sets their text, image address and clicks.
 */
package cn.kt.baselib.adapter.util

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T {
        var view = views[id]
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setText(id: Int, text: CharSequence?, type: TextView.BufferType) {
        getView<TextView>(id).setText(text, type)
    }

    /** Shows the image at [url] (a drawee view loads it itself); null clears it. */
    fun setImageUrl(id: Int, url: String?) {
        getView<ImageView>(id).setImageURI(if (url.isNullOrEmpty()) null else Uri.parse(url))
    }

    fun setOnClickListener(id: Int, l: View.OnClickListener) {
        getView<View>(id).setOnClickListener(l)
    }
}
