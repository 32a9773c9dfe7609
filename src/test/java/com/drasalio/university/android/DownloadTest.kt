/*
 * Tests the paper download and the downloaded-material screens under Robolectric. The shadow
 * DownloadManager only records requests, so the helpers here act for the system. They write the
 * file at the request's destination, set the request's status and broadcast completion for its id.
 * The tests then check the copy under cacheDir/<folder>/<name>, the preference records keyed by
 * the paper name, the dialogs and toasts, and that the folder screens move public downloads into
 * the cache.
 */
package com.drasalio.university.android

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cbse.board.android.R
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.downloadedfiles.DownloadedFragment
import com.drasalio.university.android.view.webview.DownloadedFileFragment
import com.drasalio.university.android.view.webview.PaperFragment
import com.github.barteksc.pdfviewer.PDFView

import net.frederico.showtipsview.ShowTipsView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets its own main activity and
     * permissions from these initializers.
     */
    private val main = launchMain()
    private val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val prefs = SharedPrefManager.getInstance()!!
    private val viewLink = "http://127.0.0.1/file/d/2020/view"
    private val cached = File(app.cacheDir, "Papers/Maths 2020")

    init {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun openPaper(url: String): View {
        main.open(PaperFragment.newInstance().apply {
            arguments = Bundle().apply {
                putString("paperName", "Maths 2020")
                putString("paperUrl", url)
                putString("folderName", "Papers")
            }
        })
        // 200 ms lets the fragment's posted work run before its view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return main.top()!!.requireView()
    }

    /** Plays the system's part of the last download: it ends with the status and the completion goes out. */
    private fun endDownload(status: Int) {
        // The last request's id is taken as its index, count minus one, which matches
        // getRequest(0) for the first download. This is the id the Downloader waits for.
        val id = shadowOf(manager).requestCount - 1L
        shadowOf(shadowOf(manager).getRequest(id)).status = status
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Idling delivers the broadcast to the Downloader's receiver and runs its listener.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A successful download: the file arrives at the request's destination first. */
    private fun completeDownload(): File {
        val request = shadowOf(manager).getRequest(shadowOf(manager).requestCount - 1L)
        val file = File(shadowOf(request).destination.path!!)
        // The file is written before the success broadcast, so the reported file has content to
        // copy into the cache.
        file.parentFile!!.mkdirs()
        file.writeText("%PDF-1.4 paper")
        endDownload(DownloadManager.STATUS_SUCCESSFUL)
        return file
    }

    /**
     * Tips are ShowTipsView overlays added straight to the decor view, one for each tip shown.
     */
    private fun tips() = (main.window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<ShowTipsView>()
    }

    @Test
    fun paperLoadsAndItsDownloadIsKeptInTheCacheAndRecorded() {
        val view = openPaper(viewLink)
        assertEquals(viewLink, shadowOf(view.findViewById<WebView>(R.id.webview_paper)).lastLoadedUrl)
        val download = view.findViewById<View>(R.id.download)
        assertEquals(View.VISIBLE, download.visibility)
        // On the first open exactly one tip shows, titled Download.
        assertEquals("Download", tips().single().title.text)

        download.click()
        val request = shadowOf(manager).getRequest(0)
        // The request asks for the direct-download form of the link, built from the id 2020 in its
        // /d/2020/view path.
        assertEquals("https://drive.google.com/u/6/uc?id=2020&export=download", shadowOf(request).uri.toString())
        val source = completeDownload()
        // The system's file lands under public Downloads/Papers/Maths 2020 and is then moved to
        // the cache, leaving no public copy.
        assertTrue(source.path.endsWith("${Environment.DIRECTORY_DOWNLOADS}/Papers/Maths 2020"))
        assertFalse(source.exists())
        assertEquals("%PDF-1.4 paper", cached.readText())
        // The record keeps the paper's name under downloads and maps that name to the view link it
        // came from.
        assertEquals("Maths 2020", prefs.getString("downloads"))
        assertEquals(viewLink, prefs.getString("Maths 2020"))
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        assertEquals(
            "Download completed. Please check Papers inside Downloaded material section.",
            alert.findViewById<TextView>(android.R.id.message).text.toString()
        )
    }

    @Test
    fun aSecondTapDeletesTheDownloadedCopyAndItsRecord() {
        val download = openPaper(viewLink).findViewById<View>(R.id.download)
        download.click()
        completeDownload()
        assertTrue(cached.exists())

        // A second tap on a downloaded paper deletes it instead of downloading. The cache copy and
        // both records go, a toast confirms it, and no second request is made.
        download.click()
        assertFalse(cached.exists())
        assertEquals("", prefs.getString("downloads"))
        assertEquals("", prefs.getString("Maths 2020"))
        assertEquals(app.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast())
        assertEquals(1, shadowOf(manager).requestCount)
    }

    @Test
    fun aFailedOrAbandonedDownloadKeepsNothing() {
        val download = openPaper(viewLink).findViewById<View>(R.id.download)
        download.click()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // A failed status yields no file, so the listener gets the cancel callback and the dialog
        // closes.
        endDownload(DownloadManager.STATUS_FAILED)
        assertFalse(dialog.isShowing)
        assertFalse(cached.exists())
        assertEquals("", prefs.getString("downloads"))

        // A new tap enqueues a second request. Leaving the screen cancels it, which removes it
        // from the manager and brings the count back to 1.
        download.click()
        assertEquals(2, shadowOf(manager).requestCount)
        main.supportFragmentManager.popBackStackImmediate()
        assertEquals(1, shadowOf(manager).requestCount)
    }

    @Test
    fun iframeAndViewLinksAreCutToTheirSourceAndIdAndTheTipShowsOnTheFirstThreeOpensOnly() {
        // The iframe's src attribute is the page that gets loaded, and the download button is
        // hidden for this link.
        val view = openPaper("<iframe src=\"http://127.0.0.1/p/physics.html\" width=\"100%\"></iframe>")
        assertEquals("http://127.0.0.1/p/physics.html", shadowOf(view.findViewById<WebView>(R.id.webview_paper)).lastLoadedUrl)
        assertEquals(View.GONE, view.findViewById<View>(R.id.download).visibility)

        repeat(3) { openPaper(viewLink) }
        // After four opens of the paper screen in this test, three tips are on the decor.
        assertEquals(3, tips().size)

        // The ?usp=sharing query leaves the request unchanged, and this is the first request in
        // the test.
        openPaper("$viewLink?usp=sharing").findViewById<View>(R.id.download).click()
        assertEquals("https://drive.google.com/u/6/uc?id=2020&export=download", shadowOf(shadowOf(manager).getRequest(0)).uri.toString())
    }

    @Test
    fun downloadedCardsOpenTheirFoldersWhichGatherPublicDownloadsIntoTheCache() {
        // Each downloaded-material card, mapped to the folder name it passes to the folder screen.
        val cards = mapOf(
            R.id.free_papers_card to "Papers", R.id.free_notes_card to "Notes", R.id.free_books_card to "Books",
            R.id.free_assignment_card to "Assignment", R.id.free_syllabus_card to "Syllabus"
        )
        main.findViewById<View>(R.id.downloaded_material).click()
        for ((card, folder) in cards) {
            main.findViewById<View>(card).click()
            assertEquals(folder, main.top()!!.requireArguments().getString("folderName"))
            main.supportFragmentManager.popBackStackImmediate()
        }

        // One paper is already in the cache and one is only in public Downloads. The folder screen
        // lists both and moves the public one into the cache.
        File(app.cacheDir, "Papers").mkdirs()
        File(app.cacheDir, "Papers/Maths 2019").writeText("2019")
        val public = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Papers/Maths 2020")
        public.parentFile!!.mkdirs()
        public.writeText("2020")
        main.findViewById<View>(R.id.free_papers_card).click()
        val view = main.top()!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.detail_paper_list)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.no_result).visibility)
        assertEquals(2, list.adapter!!.itemCount)
        assertFalse(public.exists())
        assertEquals("2020", cached.readText())
    }

    @Test
    fun aMissingFolderShowsTheNoResultViewUntilTheFirstDownloadMakesIt() {
        // The Books folder does not exist yet, so the screen shows the no-result view.
        main.open(DownloadedFragment.newInstance().apply { arguments = Bundle().apply { putString("folderName", "Books") } })
        val view = main.top()!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.no_result).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.detail_paper_list).visibility)

        // The first download into the folder makes it.
        val public = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Books/Maths")
        // Once the public Books folder holds a file, a new folder screen lists it and copies it to
        // the cache.
        public.parentFile!!.mkdirs()
        public.writeText("book")
        main.open(DownloadedFragment.newInstance().apply { arguments = Bundle().apply { putString("folderName", "Books") } })
        assertEquals(1, main.top()!!.requireView().findViewById<RecyclerView>(R.id.detail_paper_list).adapter!!.itemCount)
        assertEquals("book", File(app.cacheDir, "Books/Maths").readText())
    }

    @Test
    fun aDownloadedFileOpensInThePdfView() {
        // A paper placed straight in the cache shows in the Papers list without any download.
        cached.parentFile!!.mkdirs()
        cached.writeText("%PDF-1.4 paper")
        main.open(DownloadedFragment.newInstance().apply { arguments = Bundle().apply { putString("folderName", "Papers") } })
        val list = main.top()!!.requireView().findViewById<RecyclerView>(R.id.detail_paper_list)
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the row opens the file in the PDF view, titled with its file name.
        list.findViewHolderForAdapterPosition(0)!!.itemView.click()

        val opened = main.top() as DownloadedFileFragment
        assertEquals(cached, opened.requireView().findViewById<PDFView>(R.id.pdfView).file)
        assertEquals("Maths 2020", opened.requireView().findViewById<TextView>(R.id.toolBarTitle).text.toString())
    }
}
