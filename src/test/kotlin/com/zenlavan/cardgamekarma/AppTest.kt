package com.zenlavan.cardgamekarma

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.PicassoProvider
import com.zenlavan.cardgamekarma.ui.Landing.LandingActivity
import com.zenlavan.cardgamekarma.ui.StartActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the app's tests: Robolectric is the host. Each test starts with an empty database and
 * no accounts, and reaches the screens from the app's start as a user would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun resetServices() {
        // Runs before every test, so each test starts with an empty database and no signed-in
        // user, whatever the last test wrote.
        FirebaseDatabase.resetForTests()
        FirebaseAuth.resetForTests()
    }

    @After
    fun tearDown() {
        // Robolectric builds the application again for each test. Stopping Koin here lets the next
        // test start it again, since Koin refuses a second start while one is running.
        stopKoin()
    }

    /**
     * With 0, runs only the main-looper tasks already due. With a positive value, it also moves
     * the paused looper clock on by that much, so posts delayed within it run too.
     */
    fun idle(millis: Long = 0) {
        if (millis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        else shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the app (StartActivity) and follows it to the landing screen. */
    fun startApp(): LandingActivity {
        // Registers the content provider a device would, before any screen loads images through
        // Picasso.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // StartActivity only routes on, so the landing screen is built from the intent it started.
        return open(LandingActivity::class.java, nextIntent(start)).get()
    }

    /** The activity [from] started last; fails when it started none. */
    fun nextIntent(from: Activity): Intent {
        val next = shadowOf(from).nextStartedActivity
        assertNotNull("${from.javaClass.simpleName} started no activity", next)
        return next
    }

    /** Opens the screen that [from] started last, checking that it is of class [type]. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = nextIntent(from)
        // Compares exact class names, so a subclass of [type] fails.
        assertEquals(type.name, intent.component?.className)
        return open(type, intent).get()
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> {
        // setup() runs create, start and resume. visible() attaches the window so views are laid
        // out and take clicks. idle() then runs the work those steps posted.
        val controller = Robolectric.buildActivity(type, intent).setup().visible()
        idle()
        return controller
    }
}
