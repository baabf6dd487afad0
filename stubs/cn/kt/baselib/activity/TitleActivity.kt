/*
 * Stand-in for the base library's TitleActivity (cn.kt.baselib): a BaseActivity whose content sits
 * under a title bar (back view, title, right text view). setContentView puts the screen's layout
 * below the bar, and setTitle / `title =` writes the bar's title.
 */
package cn.kt.baselib.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.yqtravel.driver.R

open class TitleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.base_activity_title)
        backView().setOnClickListener { onBackPressed() }
    }

    private fun content() = findViewById<FrameLayout>(R.id.base_content).apply { removeAllViews() }

    override fun setContentView(layoutResID: Int) {
        layoutInflater.inflate(layoutResID, content(), true)
    }

    override fun setContentView(view: View) {
        content().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /** The bar itself. */
    fun titleLayout(): View = findViewById(R.id.base_title_layout)

    fun titleView(): TextView = findViewById(R.id.tv_title)

    /** The back view; it goes back unless a screen sets another click. */
    fun backView(): TextView = findViewById(R.id.tv_back)

    /** The right text view, empty until a screen sets it. */
    fun rightTextView(): TextView = findViewById(R.id.tv_right)
}
