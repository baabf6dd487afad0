/*
 * Closes the app's open activities (the list MApplication keeps), as signing out and changing the
 * phone do before the sign-in screen opens.
 */
package com.privevex.driver.manager

import android.content.Context
import com.privevex.driver.application.MApplication

class AppManager private constructor() {
    fun finishAllActivity(context: Context) {
        ArrayList(MApplication.activities).forEach { it.finish() }
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
