/*
 * Shows orders as swipeable tabbed pages: a string array gives the tab titles, and each page is an
 * OrderDetailListFragment built with its position passed under "type". The titles and the page
 * adapter are both created lazily on first use in onCreate, after the layout is set, and the
 * adapter reads the titles for its count and labels. The tab layout is bound to the pager once the
 * adapter is attached. When a request finishes, the refresh indicator is turned off.
 */
package com.privevex.driver.ui.replace_car

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.flyco.tablayout.SlidingTabLayout
import com.privevex.driver.ui.replace_car.fragments.OrderDetailListFragment
import org.jetbrains.anko.support.v4.withArguments

class RCOrderListNewActivity : TitleActivity() {
    /**
     * The same array sets both the number of pages and their labels.
     */
    private val titles by lazy { resources.getStringArray(com.yqtravel.driver.R.array.replace_car_title) }

    private val pageAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(i: Int): Fragment {
                return OrderDetailListFragment().apply {
                    // Page 0 gets "type" 0, page 1 gets 1, and so on, in the same order as the
                    // titles.
                    withArguments("type" to i)
                }
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // The position always stays below titles.size, because getCount returns that size.
                return titles[position]
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.yqtravel.driver.R.layout.activity_new_order_list)
        setTitle("我的订单")

        findViewById<ViewPager>(com.yqtravel.driver.R.id.mViewPager).offscreenPageLimit = titles.size
        findViewById<ViewPager>(com.yqtravel.driver.R.id.mViewPager).adapter = pageAdapter
        findViewById<ViewPager>(com.yqtravel.driver.R.id.mViewPager).currentItem = 0
        findViewById<ViewPager>(com.yqtravel.driver.R.id.mViewPager).offscreenPageLimit = 1
        // This runs after the adapter is attached, so the tab layout sees the pager with its
        // pages.
        findViewById<SlidingTabLayout>(com.yqtravel.driver.R.id.mTabLayout).setViewPager(findViewById(com.yqtravel.driver.R.id.mViewPager))

    }

    override fun onRequestFinish() {
        super.onRequestFinish()
        // The activity-wide lookup stops the refresh on the first view with this id in the view
        // tree.
        findViewById<SwipeRefreshRecyclerLayout>(com.yqtravel.driver.R.id.mSwipeRefreshLayout).isRefreshing = false
    }
}
