/*
 * Follows the app from launch: the splash activity shows its background image, waits
 * SplashVM.DELAY_TIME on the main looper, then starts the drawer activity and finishes, and that
 * activity opens with the home screen in its container.
 */
package com.drasalio.university.android

import android.os.Looper
import android.widget.ImageView

import com.cbse.board.android.R
import com.drasalio.university.android.view.MainDrawerActivity
import com.drasalio.university.android.view.SplashContentActivity
import com.drasalio.university.android.view.home.HomeFragment
import com.drasalio.university.android.viewmodel.SplashVM

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashShowsItsImageThenOpensHomeInTheDrawerActivity() {
        val splash = Robolectric.buildActivity(SplashContentActivity::class.java).setup().get()
        val image = splash.findViewById<ImageView>(R.id.finalrevise_bg_image)
        // The image loads off the main thread, so the looper is polled until a drawable is set.
        waitFor { image.drawable != null }

        // 100 ms short of the delay the splash must still be running; the next 100 ms crosses the
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashVM.DELAY_TIME - 100))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainDrawerActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Built from the intent the splash started, so the activity opens as it would after
        // launch.
        val main = Robolectric.buildActivity(MainDrawerActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
    }
}
