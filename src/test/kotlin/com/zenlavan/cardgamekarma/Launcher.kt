package com.zenlavan.cardgamekarma

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.ui.StartActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, run by the README's start command (not part of the test run): Robolectric is
 * the host. It creates App, sets up the content provider a device would, starts StartActivity,
 * follows it to the landing screen, prints that screen's visible texts and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Launcher {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        // Registers the content provider a device would, before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val next = shadowOf(start).nextStartedActivity
        println("StartActivity started ${next.component?.className}")
        val landing = Robolectric.buildActivity(LandingActivity::class.java, next).setup().visible().get()
        // One second of looper time lets delayed posts and image loads finish before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val root = landing.window.decorView.rootView
        println("Landing screen shows:")
        visibleTexts(root).forEach { println("  $it") }
        // The qualifiers set 411 x 891 dp at xxhdpi (3x), so the bitmap is 1233 x 2673 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative to the working directory the command runs in.
        val png = File("target/landing.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Landing screen saved as $png")
    }

    private fun visibleTexts(view: View): List<String> = when {
        // isShown is false when the view or any of its parents is hidden, so a hidden group skips
        // its whole subtree.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
