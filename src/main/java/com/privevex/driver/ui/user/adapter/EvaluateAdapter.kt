/*
 * Binds each evaluation row: optional review text, a date cut to day precision, a star score, and
 * a tag strip built by splitting one delimited string into a nested list. onCreateViewHolder sets
 * up the nested list's layout once per holder. onBind then only swaps in a fresh TagAdapter each
 * time. The review text's visibility depends on both the detail and the tag string, so the final
 * check must run after the tag step.
 */
package com.privevex.driver.ui.user.adapter

import android.content.res.ColorStateList
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.DateUtils
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.show
import com.google.android.flexbox.FlexboxLayoutManager
import com.privevex.driver.models.Evaluate
import com.yqtravel.driver.R

class EvaluateAdapter(mData: ArrayList<Evaluate>) :
    HFRecyclerAdapter<Evaluate>(mData, R.layout.item_list_evaluate) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val holder = super.onCreateViewHolder(viewGroup, viewType)
        // The nested list gets a flexbox layout, no nested scrolling and a fixed size in each
        // item row (normalType).
        if (viewType == normalType) {
            val mRecyclerView = holder.getView<RecyclerView>(R.id.mRecyclerView)
            mRecyclerView.setHasFixedSize(true)
            mRecyclerView.isNestedScrollingEnabled = false
            mRecyclerView.layoutManager = FlexboxLayoutManager(context)
        }
        return holder
    }

    override fun onBind(viewHolder: ViewHolder, position: Int, data: Evaluate) {
        val textView = viewHolder.getView<TextView>(R.id.tv_content)
        if (data.detail.isNullOrEmpty()) {
            textView.hide()
        } else {
            textView.text = data.detail
            textView.show()
        }
        // createTime is parsed and reformatted to "yyyy-MM-dd". A null createTime skips both
        // calls, and null is passed to setText.
        viewHolder.setText(R.id.tv_time, data.createTime?.let {
            DateUtils.formatDate(
                it, "yyyy-MM-dd"
            )
        })
        val ratingBar = viewHolder.getView<RatingBar>(R.id.rb_score)
        // A missing score shows as zero stars.
        ratingBar.rating =
            data.serviceScore?.toFloat() ?: 0f

        // Tint properties exist only on API 21 and later, so older devices keep the default star
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ratingBar.progressTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_fac))
            ratingBar.secondaryProgressTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_fac))
        }

        val tagList = ArrayList<String>()
        if (!data.templateContent.isNullOrEmpty()) {
            // Tags are separated by "|", so "a|b" gives two tags. split keeps empty pieces, so
            // "a||b" gives three tags with an empty middle one.
            val tags = data.templateContent?.split("|")
            if (!tags.isNullOrEmpty()) {
                tagList.addAll(tags)
            }
        }
        val mRecyclerView = viewHolder.getView<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.adapter = TagAdapter(tagList)
        if (tagList.isEmpty()) {
            mRecyclerView.hide()
        } else {
            mRecyclerView.show()
        }
        // With neither detail nor tags, the text view hidden above is shown again with empty text,
        // so the row keeps its content line.
        if (data.detail.isNullOrEmpty() && data.templateContent.isNullOrEmpty()) {
            textView.text = ""
            textView.show()
        }
    }
}
