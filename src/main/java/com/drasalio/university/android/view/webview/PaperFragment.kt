/*
 * Shows one paper in a WebView and lets the user keep a copy of it in the app's cache, or remove
 * that copy again. onCreate reads the paper's name, URL and folder from the arguments, and checks
 * preferences to see whether the paper is already saved. onViewCreated loads the page and sets up
 * the toolbar button. A click on that button either starts the Downloader, after the write
 * permission is granted, or deletes the saved copy. When the Downloader finishes, it calls
 * fileDownloaded. That copies the file to cacheDir/folderName/paperName and records the name in
 * the comma-separated "downloads" preference. downloadId is the shared flag that the icon, the
 * click handler and both record paths read and update.
 */
package com.drasalio.university.android.view.webview

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.cbse.board.android.R
import com.cbse.board.android.databinding.FragmentPaperBinding
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.utils.Downloader
import com.drasalio.university.android.utils.Logger
import com.drasalio.university.android.utils.SharedPrefManager
import com.google.android.gms.ads.AdView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import net.frederico.showtipsview.ShowTipsBuilder

/**
 * Implements Downloader.Listener, so the Downloader reports a finished file through fileDownloaded
 * and a cancel through cancelFileDownloaded.
 */
class PaperFragment : BaseFragment(), Downloader.Listener {
    private lateinit var binding : FragmentPaperBinding
    /**
     * Sent by makeRequest and matched in onRequestPermissionsResult; verifyStoragePermissions uses
     * REQUEST_EXTERNAL_STORAGE (1) instead, and the when branch there does nothing for it.
     */
    private val READ_WRITE_REQUEST_CODE = 101
    private var paperName : String? = null
    private var paperUrl : String? = null
    /**
     * Built only in onViewCreated, so download, copyFile and cancelFileDownloaded need the view to
     * exist first.
     */
    private lateinit var nDialog : ProgressDialog
    private var folderName : String? = null
    private var titlePaper : TextView ? = null
    private var webViewPaper : WebView ? = null

    /**
     * Empty or null means the paper is not saved. It becomes paperName after a save and null after
     * a delete, and it picks both the toolbar icon and what a click does.
     */
    private var  downloadId  : String? = null
    /**
     * Set only when paperUrl contains "/view"; in every other case it stays null.
     */
    private var  downloadUrl  : String? = null
    private var downloader : Downloader? = null

    companion object {
        fun newInstance(): PaperFragment =
                PaperFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showHamburgerMenu = true
        paperName = arguments?.getString("paperName")
        paperUrl = arguments?.getString("paperUrl")
        folderName = arguments?.getString("folderName")
        // downloadCompleted writes paperUrl under the paperName key, so any saved value here marks
        // the paper as downloaded.
        downloadId = paperName?.let { SharedPrefManager.getInstance()?.getString(it) }
        downloader = Downloader.newInstance(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paper, container, false)
        return binding.root
    }

    override fun getToolbarMenu(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdView = view.findViewById<View>(R.id.adView) as AdView
        super.onViewCreated(view, savedInstanceState)
        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text = paperName
        titlePaper = view.findViewById(R.id.txt_title_paper)
        webViewPaper = view.findViewById(R.id.webview_paper)
        titlePaper!!.text = paperName
        Glide.with(this).load(R.raw.loading_small)
                .into(binding.finalreviseImage)

        webViewPaper!!.settings.javaScriptEnabled = true
        webViewPaper!!.webViewClient = AppWebViewClients()

        // Pulls the address out of embed markup: `<iframe src="X" width=…>` loses its prefix and
        // becomes `X" width=…`, and the cut at the first quote leaves X.
        if(paperUrl!!.contains("iframe")){
            val url = paperUrl!!.replace("<iframe src=\"","")
            webViewPaper!!.loadUrl(url.substring(0,url.indexOf("\"")))
        }else{
            webViewPaper!!.loadUrl(paperUrl!!)
        }

        // A file download started inside the page is handed to an external app through ACTION_VIEW
        // rather than saved by this fragment.
        webViewPaper!!.setDownloadListener { url, _, _, _, _ ->
            Toast.makeText(mainActivity, R.string.wait_down, Toast.LENGTH_LONG).show()
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        // Traced for `…/d/ABC/view?usp=x`: removing "/view" gives `…/d/ABC?usp=x`. The offset of
        // "/d/" is taken from the original string, which is still valid because "/view" comes
        // after it. substringBefore("?") then leaves the id ABC.
        if (paperUrl!!.contains("/view")){
            binding.toolBar.findViewById<ImageView>(R.id.download).visibility = View.VISIBLE
            // Turn the Drive file id into a direct download link
            downloadUrl = "https://drive.google.com/u/6/uc?id=" +
                    paperUrl!!.replace("/view","").substring(paperUrl!!.indexOf("/d/") + 3).substringBefore("?") + "&export=download"
        } else {
            binding.toolBar.findViewById<ImageView>(R.id.download).visibility = View.GONE
        }

        if (TextUtils.isEmpty(downloadId)) {
            Glide.with(this).load(R.raw.download).into(binding.toolBar.findViewById<ImageView>(R.id.download))
        } else {
            Glide.with(this).load(R.drawable.downloaded).into(binding.toolBar.findViewById<ImageView>(R.id.download))
        }

        binding.toolBar.findViewById<ImageView>(R.id.download).setOnClickListener {

            // Not yet saved means download, provided the permission is held and no download is
            // running. Already saved means the click deletes the copy.
            if (TextUtils.isEmpty(downloadId)) {
                if (setupPermissions()){
                    if(!downloader!!.isDownloading()) download()
                    else Toast.makeText(context, "Downloading is in progress...", Toast.LENGTH_LONG).show()
                }
            } else {
                deleteDownloadedFile()
            }
            // The ad shows when the count is even and above zero before the increment, so on the
            // 3rd, 5th, 7th click and so on.
            val hits =  SharedPrefManager.getInstance()!!.getInteger("totalHits")
            if(hits != 0 && hits % 2 == 0){
                showInterstitial()
            }
            SharedPrefManager.getInstance()!!.putPreference("totalHits",hits+1)
        }

        nDialog  = ProgressDialog(context)
        nDialog.setMessage("Downloading $paperName inside $folderName ...")
        nDialog.setTitle(folderName)
        nDialog.isIndeterminate = false
        nDialog.setCancelable(false)

        // Asks for storage access as soon as the view opens, separately from the request made on a
        // click.
        verifyStoragePermissions(mainActivity)

        // The tip is shown while the counter is 0, 1 or 2, so at most three times in all.
        val walk =  SharedPrefManager.getInstance()?.getInteger("walk1", 0)
        if(walk != null && walk < 3) {
            ShowTipsBuilder(activity)
                    .setTarget(requireView().findViewById(R.id.download)).setTitle(getString(R.string.walkthrough_down_button))
                    .setDescription(getString(R.string.walkthrough_down_des)).setDelay(100)
                    .setBackgroundAlpha(128).setButtonText(getString(R.string.got_it)).setCloseButtonColor(resources.getColor(R.color.colorPrimaryDark))
                    .setCloseButtonTextColor(Color.WHITE).build().show(activity)
            SharedPrefManager.getInstance()?.putPreference("walk1",walk!!+1)
        }
    }

    private fun download(){
        // The dialog stays up until copyFile or cancelFileDownloaded dismisses it.
        downloader?.download(downloadUrl, paperName, folderName)
        nDialog.show()
    }
    /**
     * downloadCompleted calls this with dst from getCacheFile, so the Downloader's file is moved
     * into the app cache.
     */
    @Throws(IOException::class)
    fun copyFile(src: File, dst: File) {
        val inChannel = FileInputStream(src).channel
        val outChannel = FileOutputStream(dst).channel
        try {
            // Copies the whole source in one transfer. The finally block always dismisses the
            // progress dialog; the source is deleted and the completion alert shown only once the
            // copy has succeeded.
            inChannel.transferTo(0, inChannel.size(), outChannel)
        } finally {
            inChannel.close()
            outChannel.close()
            nDialog.dismiss()
        }
        deleteFile(src)
        showAlertDialog("Download completed. Please check ${folderName} inside Downloaded material section.",
                paperName!!)
    }

    /**
     * Falls back to the canonical path and then, for a file among the app's private files, to
     * app-private file deletion by name, but only when the file still exists after each attempt.
     */
    private fun deleteFile(file : File){
        file.delete()
        if (file.exists()) {
            file.canonicalFile.delete()
            // Files from getCacheFile sit under cacheDir/folderName, so this last branch applies
            // only to files placed directly in filesDir.
            if(file.exists() && file.parentFile == requireContext().filesDir) {
            requireContext().deleteFile(file.name)
            }
        }
    }

    /**
     * Returns true only when the write permission is held. If there is no activity, save is null
     * and so counts as not granted, and makeRequest also does nothing.
     */
    private fun setupPermissions(): Boolean {
        val save = mainActivity?.let {
            ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        if (save != PackageManager.PERMISSION_GRANTED) {
            Log.i(Logger.TAG, "Permission to save denied")
            makeRequest()
            return false
        }
        return true
    }

    private fun makeRequest() {
        mainActivity?.let {
            ActivityCompat.requestPermissions(
                    it,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    READ_WRITE_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            READ_WRITE_REQUEST_CODE -> {
                // A grant here starts the download at once, so the click that led to the request
                // carries on without a second tap.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download()
                } else {
                    Log.i(Logger.TAG, "Permission has been denied by user")
                }
            }
        }
    }

    override fun onDestroyView() {
        // Stops a running transfer when the view is torn down, because the callbacks touch binding
        // and nDialog.
        downloader?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this listener from the Downloader for good, once the fragment itself is gone.
        downloader?.unregister()
    }

    private fun downloadCompleted(src: File?, context: Context?) {
        // The copy comes first, so a copy that throws leaves the paper unrecorded.
        if(src != null) copyFile(src, getCacheFile(context))
        // "downloads" holds saved paper names joined by commas, for example "a,b".
        var downloadsString = SharedPrefManager.getInstance()!!.getString("downloads")
        // Adds to the list only when the paper is not already recorded, so a second completion
        // does not add the name twice.
        if(TextUtils.isEmpty(downloadId)) {
            Glide.with(this).load(R.drawable.downloaded).into(binding.toolBar.findViewById<ImageView>(R.id.download))
            downloadsString = if(TextUtils.isEmpty(downloadsString)) paperName else downloadsString + "," + paperName
            paperName?.let { SharedPrefManager.getInstance()?.putPreference(it, paperUrl) }
            downloadId = paperName
        }

        // Trims a single stray comma from one end, for example ",a" becomes "a" and "a," becomes
        // "a". Only one end is checked in each call.
        downloadsString = if (downloadsString!!.startsWith(","))
            downloadsString.replaceFirst(",".toRegex(),"")
        else if(downloadsString.endsWith(","))
            downloadsString.substring(0, downloadsString.length - 1)
        else
            downloadsString

        SharedPrefManager.getInstance()!!.putPreference("downloads", downloadsString)
    }

    private fun deleteDownloadedFile(){
        var downloadsString = SharedPrefManager.getInstance()!!.getString("downloads")
        Glide.with(this).load(R.raw.download).into(binding.toolBar.findViewById<ImageView>(R.id.download))
        // Traced: removing b from "a,b,c" matches ",b" and gives "a,c". Removing a from "a,b"
        // finds no ",a", then "a," matches and gives "b".
        downloadsString = if(downloadsString!!.contains(",")) {
            downloadsString.replace("," + paperName, "").replace(paperName + ",", "")
        }else{
            paperName?.let { downloadsString!!.replace(it, "") }
        }
        // Drops the paperName key, so the next onCreate finds downloadId empty.
        SharedPrefManager.getInstance()!!.sharedPreferenceEditor!!.remove(paperName).commit()
        downloadId = null
        Toast.makeText(mainActivity, R.string.downloaded, Toast.LENGTH_LONG).show()
        downloadsString = if (downloadsString!!.startsWith(","))
            downloadsString.replaceFirst(",".toRegex(),"")
        else if(downloadsString.endsWith(","))
            downloadsString.substring(0, downloadsString.length - 1)
        else
            downloadsString
        SharedPrefManager.getInstance()!!.putPreference("downloads", downloadsString)
        // Deletes the copy at the same path that downloadCompleted copied into.
        deleteFile(getCacheFile(context))
    }

    /**
     * Builds cacheDir/folderName/paperName; for folder "Maths" and paper "Set1" the result is
     * <cache>/Maths/Set1, and mkdirs creates the folder if needed.
     */
    private fun getCacheFile(context: Context?) : File {
        val rootDir = context?.cacheDir
        var folderFile = File(rootDir?.absolutePath  + "/" + folderName)
        folderFile.mkdirs()
        return File(folderFile.absolutePath + "/" + paperName)
    }

    inner class AppWebViewClients : WebViewClient() {

        /**
         * Returning true after loadUrl keeps every link inside this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Waits one second after the page loads, then swaps the loading animation for the
            // WebView.
            Handler().postDelayed({
                binding.webviewPaper.visibility = View.VISIBLE
                binding.finalreviseImage.visibility = View.GONE
            }, 1000)
        }
    }

    override fun fileDownloaded(src: File?, mimeType: String?, context: Context?) {
        // Called by the Downloader with the file it fetched; src may be null, in which case only
        // the records are updated.
        downloadCompleted(src, context)
    }

    override fun cancelFileDownloaded() {
        // A cancelled download only closes the dialog, leaving downloadId and the preferences as
        // they were.
        nDialog.dismiss()
    }

    private val REQUEST_EXTERNAL_STORAGE = 1
    private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Asks for read and write access with code 1 when write access is missing and an activity is
     * present.
     */
    fun verifyStoragePermissions(activity: Activity?) {
        // Check if we have write permission
        val permission = activity?.let { ActivityCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) }

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            activity?.let {
                ActivityCompat.requestPermissions(
                        it,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                )
            }
        }
    }
}
