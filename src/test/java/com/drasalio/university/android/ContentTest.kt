/*
 * Tests the online screens under Robolectric against a local mock server. The lambda given to
 * startApi routes each request by its path: one subcategory reply, one content reply for maths,
 * one entity reply for papers, and 500 for anything else. Each test starts the main activity, taps
 * through the screens and waits for replies. It then checks the rows shown, the arguments handed
 * to the next fragment, the share intents and the API client. The server is shut down after every
 * test.
 */
package com.drasalio.university.android

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cbse.board.android.R
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.material.MaterialFragment
import com.drasalio.university.android.view.subcat.SubCatFragment
import com.drasalio.university.android.view.webview.PaperFragment
import com.drasalio.university.android.viewmodel.entity.EntityVM
import com.drasalio.university.android.viewmodel.subcat.SubCatVM

import okhttp3.mockwebserver.MockResponse

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The subcategory reply holds one item under Classes and two under Subjects, and only Class 10
     * has isChild true. Any unmatched path, such as the syllabus request, gets 500.
     */
    private val api = startApi { request ->
        when (request.path) {
            "/finalrevise/v1/subcat/cbsecentral-board-of-secondary-education-previous-year-papers" -> json(
                """{"result": {"pageTitle": "Papers", "groupedPageItems": {
                   "Classes": [{"pageItemName": "Class 10", "metaTitle": "class-10", "isChild": true, "coverUrl": "/c.png"}],
                   "Subjects": [{"pageItemName": "Maths", "metaTitle": "maths", "isChild": false, "coverUrl": "/c.png"},
                                {"pageItemName": "Physics", "metaTitle": "physics", "isChild": false, "coverUrl": "/c.png"}]}}}"""
            )
            "/finalrevise/v1/content/maths" -> json(
                """{"result": {"pageTitle": "Maths", "pagePath": "Papers > Maths", "tag": "CBSE Notes",
                   "linkedPageItems": [{"pageItemName": "Maths 2019", "pageDocLink": "http://127.0.0.1/p/2019"},
                                       {"pageItemName": "Maths 2020", "pageDocLink": "http://127.0.0.1/d/2020/view"}]}}"""
            )
            "/finalrevise/v1/entity/papers" -> json("""{"tag": "papers", "data": [{"catId": 7, "catName": "Papers"}]}""")
            else -> MockResponse().setResponseCode(500)
        }
    }

    @After
    fun stopApi() = api.shutdown()

    /**
     * Idling the main looper lets pending layout bind the rows. The !! fails if the row at that
     * position has no holder yet.
     */
    private fun RecyclerView.row(position: Int): View {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun subCategoriesListAllGroupsAndOpenTheNextLevel() {
        val main = launchMain()
        main.findViewById<View>(R.id.lay_previous).click()
        val subCat = main.top() as SubCatFragment
        val list = subCat.requireView().findViewById<RecyclerView>(R.id.subcat_list)
        waitFor { list.visibility == View.VISIBLE }
        assertEquals(View.GONE, subCat.requireView().findViewById<View>(R.id.finalrevise_image).visibility)
        // Three rows come from 1 item in Classes plus 2 in Subjects, flattened into one list.
        assertEquals(3, list.adapter!!.itemCount)
        val titles = (0..2).map { list.row(it).findViewById<TextView>(R.id.subcat_title).text.toString() }
        // Titles are compared as a set so the group order does not matter, and indexOf below finds
        // each row wherever it landed.
        assertEquals(setOf("Class 10", "Maths", "Physics"), titles.toSet())

        // A child item opens another SubCatFragment, carrying the item's metaTitle as type and its
        // name as title.
        list.row(titles.indexOf("Class 10")).click()
        val child = main.top() as SubCatFragment
        assertEquals("class-10", child.requireArguments().getString("type"))
        assertEquals("Class 10", child.requireArguments().getString("title"))
        main.supportFragmentManager.popBackStackImmediate()

        // An item with isChild false opens the material list instead, with the same two arguments.
        list.row(titles.indexOf("Maths")).click()
        val material = main.top() as MaterialFragment
        assertEquals("maths", material.requireArguments().getString("type"))
        assertEquals("Maths", material.requireArguments().getString("title"))
    }

    @Test
    fun aFailedSubCategoryRequestHidesTheLoaderToastsAndTheScreenShieldsHome() {
        val main = launchMain()
        // The syllabus card's request matches no route, so the server answers 500.
        main.findViewById<View>(R.id.lay_syllabus).click()
        val view = main.top()!!.requireView()
        // The test waits on a visibility rather than a fixed delay, so the failed reply has
        // arrived before the checks.
        waitFor { view.findViewById<View>(R.id.finalrevise_image).visibility == View.GONE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.subcat_list).visibility)
        assertEquals("Error", ShadowToast.getTextOfLatestToast())

        // The screen hides home and takes a tap on its empty part that would land on a home card.
        val subCat = main.top()
        // The tap lands 10 px inside the top-left corner of the home notes card, measured in
        // window coordinates. The events go to the decor view, so they reach whatever lies on top
        // at that point.
        val card = IntArray(2).also { main.findViewById<View>(R.id.lay_note).getLocationInWindow(it) }
        val x = card[0] + 10f
        val y = card[1] + 10f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The same fragment on top and no started activity show that the tap stopped at this
        // screen and never reached the card beneath.
        assertSame(subCat, main.top())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun materialListsItsPapersOpensThemAndSharesThePagePath() {
        val main = launchMain()
        // The material screen is opened directly with type maths, which hits the content route
        // above.
        main.open(MaterialFragment.newInstance().apply {
            arguments = android.os.Bundle().apply { putString("type", "maths"); putString("title", "Maths") }
        })
        val view = main.top()!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.detail_paper_list)
        waitFor { list.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.share_lay).visibility)
        assertEquals("Maths 2020", list.row(1).findViewById<TextView>(R.id.material_title).text.toString())

        // The counter is read before the tap, because opening a paper adds one to it.
        val hits = SharedPrefManager.getInstance()!!.getInteger("totalHits")
        list.row(1).click()
        val paper = main.top() as PaperFragment
        assertEquals("Maths 2020", paper.requireArguments().getString("paperName"))
        assertEquals("http://127.0.0.1/d/2020/view", paper.requireArguments().getString("paperUrl"))
        // For this reply, whose tag is CBSE Notes, the folder handed on is Notes.
        assertEquals("Notes", paper.requireArguments().getString("folderName"))
        assertEquals(hits + 1, SharedPrefManager.getInstance()!!.getInteger("totalHits"))
        main.supportFragmentManager.popBackStackImmediate()

        // By default Robolectric records any started intent, so the share aimed at the WhatsApp
        // package is captured along with its page-path text.
        view.findViewById<View>(R.id.whatsapp_share).click()
        val whatsapp = shadowOf(app).nextStartedActivity
        assertEquals("com.whatsapp", whatsapp.`package`)
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Go to -> Papers > Maths"))

        // without WhatsApp, the chooser takes the share
        shadowOf(app).checkActivities(true)
        // With checkActivities(true), an intent that no activity resolves throws when started, so
        // the package-targeted share fails. The resolver registered here lets the fallback chooser
        // start instead.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "android"; name = "Chooser" }
        })
        view.findViewById<View>(R.id.whatsapp_share).click()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Go to -> Papers > Maths"))

        view.findViewById<View>(R.id.share_options).click()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun apiClientIsMadeOnceSendsJsonParsesRepliesAndEntityRequestsNeedTheNetwork() {
        // Two calls give the same ApiService instance, so the client is built only once.
        assertSame(NetworkUtil.getApiService(app), NetworkUtil.getApiService(app))

        val entityVM = EntityVM(app)
        // blockingFirst waits on the test thread for the first reply. The !! fails if
        // getEntityList returns null, as it does offline below.
        val entity = entityVM.getEntityList("papers")!!.blockingFirst()
        assertEquals("Papers", entity.data!![0].catName)
        val request = api.takeRequest()
        assertEquals("/finalrevise/v1/entity/papers", request.path)
        assertEquals("application/json", request.getHeader("Content-Type"))
        // No main-looper idling happens between the blocking read and these checks.
        assertEquals(View.VISIBLE, entityVM.progressVM.visibility.get())
        assertEquals(View.GONE, entityVM.mainLayoutVis.get())

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network puts the device offline. Both view models then return null
        // instead of a request, and SubCatVM shows its progress.
        shadowOf(cm).setActiveNetworkInfo(null)
        val subCatVM = SubCatVM(app)
        assertNull(subCatVM.getEntityList("papers"))
        assertEquals(View.VISIBLE, subCatVM.progressVM.visibility.get())
        assertNull(entityVM.getEntityList("papers"))
    }
}
