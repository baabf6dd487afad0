/*
 * A one-pixel screen ActivityNavigator opens to keep the app in front (e.g. while the phone's
 * screen is off) and finishes again; it registers itself with the navigator.
 */
package com.privevex.driver.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import com.privevex.driver.util.ActivityNavigator

class LiveActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.START or Gravity.TOP)
        window.attributes = window.attributes.apply { x = 0; y = 0; width = 1; height = 1 }
        ActivityNavigator.getInstance(this).setActivity(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LiveActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
