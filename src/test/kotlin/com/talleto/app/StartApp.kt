package com.talleto.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app (not a test: run it with the README's start command). The backend stand-in runs
 * on a free loopback port; the app starts from the manifest's launcher, accepts the privacy
 * agreement and leaves the first-start guide through their own buttons, and waits for the news
 * tab's recommended feed. Each screen passed is written as a PNG under target/start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {
    private val dir = File("target/start").apply { mkdirs() }

    @Test
    fun start() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = open(launch)
        ShadowDialog.getLatestDialog().run {
            shoot(window!!.decorView, "1-privacy-agreement")
            findViewById<View>(R.id.mSureBtn).performClick()
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val guide = open(shadowOf(splash).nextStartedActivity)
        shoot(guide.window.decorView, "2-guide")
        guide.findViewById<View>(R.id.mSkipBtn).performClick()
        waitUntil { shadowOf(guide).peekNextStartedActivity() != null }
        val main = open(shadowOf(guide).nextStartedActivity)
        waitUntil { feedShown(main.window.decorView) }
        shoot(main.window.decorView, "3-main-news-tab")
    }

    private fun open(intent: android.content.Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun feedShown(view: View): Boolean = when (view) {
        is RecyclerView -> view.isShown && (view.adapter?.itemCount ?: 0) > 1
        is ViewGroup -> (0 until view.childCount).any { feedShown(view.getChildAt(it)) }
        else -> false
    }

    private fun shoot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }
}
