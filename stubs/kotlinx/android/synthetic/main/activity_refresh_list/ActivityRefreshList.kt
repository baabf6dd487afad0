// Stand-in for what kotlin-android-extensions generated from res/layout/activity_refresh_list.xml, so
// `import kotlinx.android.synthetic.main.activity_refresh_list.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_refresh_list

import android.app.Activity
import android.support.v4.app.Fragment
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.yqtravel.driver.R

val Activity.mSwipeRefreshLayout: SwipeRefreshRecyclerLayout get() = findViewById(R.id.mSwipeRefreshLayout)
val Fragment.mSwipeRefreshLayout: SwipeRefreshRecyclerLayout get() = view!!.findViewById(R.id.mSwipeRefreshLayout)
