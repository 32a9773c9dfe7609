/*
 * Checks the drawer activity's home screen under Robolectric: the toolbar's drawer button, the
 * drawer entries, the image slider with its dots, the category cards and the social links. Each
 * test drives views through the helpers launchMain, click and top, which idle the main looper so
 * that fragment transactions and posted work finish before the asserts run. Started activities are
 * read back from the application's shadow one intent at a time, so each click that opens a page is
 * followed by exactly one nextIntent call.
 */
package com.drasalio.university.android

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.cbse.board.android.R
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.home.HomeFragment
import com.drasalio.university.android.view.subcat.SubCatFragment
import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.time.Duration
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class DrawerHomeTest {
    /**
     * JUnit makes a new instance of this class for each test, so each test starts from a freshly
     * launched activity.
     */
    private val main = launchMain()
    /**
     * The container's fragment at launch; the cast throws if home isn't the screen on top.
     */
    private val home = main.top() as HomeFragment
    private val app = RuntimeEnvironment.getApplication()

    /** Plays the frames of the drawer's slide, which Robolectric doesn't draw. */
    private fun DrawerLayout.settle() = repeat(30) {
        // Thirty 20 ms steps give the drawer 600 ms of looper time, and computeScroll after each
        // step moves the drawer on toward its open or closed rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        computeScroll()
    }

    /**
     * Pops the oldest started intent not yet read, or null if none is left, so each call consumes
     * one.
     */
    private fun nextIntent(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun hamburgerOpensTheDrawerWhoseEntriesOpenTheScreens() {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = home.toolbar!!
        // The drawer toggle is taken as the toolbar's first ImageButton child; first throws if
        // there is none.
        val hamburger = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        hamburger.click()
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        // A drawer entry both swaps the container's screen and closes the drawer, so the close
        // needs settling before it is checked.
        main.findViewById<View>(R.id.menu_downloaded).click()
        drawer.settle()
        assertTrue(main.top() is DownloadStaticFragment)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        main.findViewById<View>(R.id.menu_home).click()
        assertTrue(main.top() is HomeFragment)
    }

    @Test
    fun sliderShowsTheSlidesWithDotsATapOpensTheStorePageAndLeavingHomeStopsIt() {
        val pager = home.requireView().findViewById<ViewPager>(R.id.pager)
        // One slide and one dot tab, so the dot count follows the slide count.
        assertEquals(1, pager.adapter!!.count)
        assertEquals(1, home.requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount)
        assertTrue(pager.findViewById<ImageView>(R.id.ivzoom).background != null)

        // All four events share one timestamp, so only the distance between down and up separates
        // a swipe from a tap.
        val time = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
        // An 80 px move is expected to count as a drag, so nothing is started.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 180f, 50f, 0))
        assertNull(nextIntent())
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
        // A 2 px move counts as a tap and starts a view intent for the store page.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 102f, 50f, 0))
        val intent = nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("https://play.google.com/store/apps/details"))

        // Leaving home stops the slide timer.
        main.onBackPressed()
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled; a
        // null timer would throw NullPointerException instead and fail the check.
        assertThrows(IllegalStateException::class.java) { home.timer!!.schedule(object : TimerTask() { override fun run() {} }, 1000) }
    }

    @Test
    fun categoryCardsOpenSubCategoriesWithTheirTypeAndTitleAndTheBackStackFlagShowsAScreenToo() {
        // Each card with the type and title its sub-category screen must receive; both are
        // compared exactly, spacing included.
        val cards = listOf(
            Triple(R.id.lay_previous, "cbsecentral-board-of-secondary-education-previous-year-papers", "CBSE Board Papers"),
            Triple(R.id.lay_note, "school-board-notes-cbse-notes", "CBSE Board  Notes"),
            Triple(R.id.lay_books, "ncert-national-council-of-educational-research-and-training-books", "CBSE Board TextBooks"),
            Triple(R.id.lay_assign, "school-boards-assignments", "Assignments"),
            Triple(R.id.lay_syllabus, "cbse-central-board-of-secondary-education-school-boards-syllabus", "CBSE Board Syllabus")
        )
        for ((card, type, title) in cards) {
            main.findViewById<View>(card).click()
            val opened = main.top() as SubCatFragment
            assertEquals(type, opened.requireArguments().getString("type"))
            assertEquals(title, opened.requireArguments().getString("title"))
            // Returns to home, so that the next card is found in the home layout.
            main.supportFragmentManager.popBackStackImmediate()
        }
        main.findViewById<View>(R.id.downloaded_material).click()
        assertTrue(main.top() is DownloadStaticFragment)

        // With the back-stack flag, the screen is shown too.
        main.supportFragmentManager.popBackStackImmediate()
        // The helper open passes false; here true is passed, and the screen must still end up on
        // top.
        BaseFragment.replaceToBackStack(main.supportFragmentManager, R.id.container, DownloadStaticFragment.newInstance() as BaseFragment, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.top() is DownloadStaticFragment)
    }

    @Test
    fun socialLinksOpenTheirPagesAndFacebookItsAppWhenInstalled() {
        // Each link with the prefix its web address must start with.
        val links = listOf(
            R.id.facebook_finalrevise to "https://www.facebook.com/",
            R.id.instagram_finalrevise to "https://www.instagram.com/",
            R.id.youtube_finalrevise to "https://www.youtube.com/",
            R.id.linkedin_finalrevise to "https://www.linkedin.com/",
            R.id.whatsapp_finalrevise_card to "https://wa.me/"
        )
        for ((link, page) in links) {
            main.findViewById<View>(link).click()
            val intent = nextIntent()!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString!!.startsWith(page))
        }

        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.facebook.katana"
            applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana"; enabled = true }
        })
        main.findViewById<View>(R.id.facebook_finalrevise).click()
        assertTrue(nextIntent()!!.dataString!!.startsWith("fb://facewebmodal/f?href=https://www.facebook.com/"))
    }

    @Test
    fun aLinkNoAppCanOpenShowsTheToast() {
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent,
        // which is the case the toast covers.
        shadowOf(app).checkActivities(true)
        main.findViewById<View>(R.id.youtube_finalrevise).click()
        assertEquals(
            "No application can handle this request. Please install a webbrowser",
            ShadowToast.getTextOfLatestToast()
        )
    }
}
