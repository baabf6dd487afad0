/*
 * The README's start: runs the app as the host would, on Robolectric. The stand-in server comes up
 * with the app's setting pointed at it (S3Env), MApplication is made from the manifest, LauncherActivity
 * is launched and the clock runs on; each screen the app starts is opened in turn until one stays.
 * It prints the route and the screen reached, and saves a screenshot of it in target/. It starts
 * signed out, as a fresh install; -Dstart.user=1001 starts signed in as that driver.
 * Not a test (mvn -B test leaves it out): mvn -B test -Dtest=AppStart
 */
package com.privevex.driver

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.privevex.driver.ui.LauncherActivity
import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppStart {
    @Test
    fun start() {
        val user = System.getProperty("start.user")
        // signed in on an earlier run: the driver stored as sign-in stores it, the agreement taken
        val server = S3Env.start(user)
        println("start: server ${server.baseUrl}, " + (user?.let { "signed in as driver $it" } ?: "signed out"))
        if (user != null) MMKV.defaultMMKV().encode("PACT", true)
        var screen: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        while (true) {
            println("screen: ${screen.javaClass.name}")
            val next = runOn(screen, if (screen is LauncherActivity) 5000 else 2000) ?: break
            // the host's own screens (e.g. its permission request) end the route
            if (next.component == null) { println("host asked: ${next.action} ${next.extras}"); break }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, next).setup().get()
        }
        println("reached: ${screen.javaClass.simpleName}, title \"${screen.title}\"")
        val root = screen.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target", "start-${screen.javaClass.simpleName}.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file (${root.width}x${root.height})")
        server.stop()
    }

    /**
     * Runs the main looper's clock on with the wall clock (the app's timers run on their own threads),
     * for up to [ms], until [act] starts another screen; gives that screen's intent.
     */
    private fun runOn(act: Activity, ms: Long): Intent? {
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(act).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }
}
