package com.drasalio.university.android

import android.os.Looper
import android.view.View

import androidx.fragment.app.Fragment

import com.cbse.board.android.R
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.utils.ApiConstants
import com.drasalio.university.android.view.MainDrawerActivity

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.net.InetAddress
import java.net.URI

/**
 * Runs the main looper until the condition holds, for work that other threads (requests, Glide)
 * hand back to it; fails after ten seconds.
 */
fun waitFor(condition: () -> Boolean) {
    // The deadline is wall-clock time, because the awaited work runs on other threads, which the
    // looper's clock does not drive.
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives those threads time to post their results to the main looper.
        Thread.sleep(10)
    }
    // Checks once more, so a condition met on the last pass still passes.
    assertTrue("condition not met in time", condition())
}

/** Starts the drawer activity as the splash does, with the home screen in its container. */
fun launchMain(): MainDrawerActivity = Robolectric.buildActivity(MainDrawerActivity::class.java).setup().get()

/** Opens a screen in the container the way the app's screens do. */
fun MainDrawerActivity.open(fragment: BaseFragment) {
    BaseFragment.replaceToBackStack(supportFragmentManager, R.id.container, fragment, false)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Null while the container holds no fragment.
 */
fun MainDrawerActivity.top(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

fun View.click() {
    // Idling runs whatever the click posted, such as a fragment transaction or a started activity.
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The content API, mocked at the address the app reads (ApiConstants.BASE_URL, set by the build). */
fun startApi(reply: (RecordedRequest) -> MockResponse): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = reply(request)
    }
    // The server listens on BASE_URL's own host and port, so the app reaches it unchanged;
    // BASE_URL needs an explicit port, since URI.port gives -1 without one.
    val url = URI(ApiConstants.BASE_URL)
    start(InetAddress.getByName(url.host), url.port)
}

/**
 * Only the body is set; the status stays MockResponse's default 200.
 */
fun json(body: String) = MockResponse().setBody(body)
