/*
 * Robolectric records the splash's startActivity but does not launch it, so the test reads that
 * intent and builds MainDrawerActivity from it. Each idleFor advances the paused main looper's
 * clock and runs what falls due in that time. NATIVE graphics mode makes draw() render real pixels
 * into the bitmap.
 */
package com.drasalio.university.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cbse.board.android.R
import com.drasalio.university.android.view.MainDrawerActivity
import com.drasalio.university.android.view.SplashContentActivity
import com.drasalio.university.android.viewmodel.SplashVM

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start under Robolectric, its host here: launches the splash as the launcher does, lets
 * its delay pass, prints what shows and saves the window as target/start.png. Only the README's
 * start command runs it (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails if the manifest declares no launcher activity for the package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashContentActivity::class.java, launch).setup().get()
        // Idling for the splash delay runs its delayed start; a shorter time would leave
        // nextStartedActivity null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashVM.DELAY_TIME))
        val next = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainDrawerActivity::class.java, next).setup().get()
        // One more second lets the main screen's posted fragment work finish before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        println("Activity: ${main.javaClass.simpleName} (splash finished: ${splash.isFinishing})")
        println("Fragment: ${main.supportFragmentManager.findFragmentById(R.id.container)?.javaClass?.simpleName}")
        println("Texts: ${texts(main.window.decorView)}")
        val root = main.window.decorView
        // The decor must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, so a target folder must exist there.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window saved as target/start.png")
    }

    /**
     * Collects visible, non-empty TextView texts depth-first and skips hidden subtrees whole.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
