/*
 * Lists the downloaded files of one category, named by the required "folderName" argument. On view
 * creation it moves every file from the public Downloads/<folderName> folder into
 * cacheDir/<folderName> by copying and then deleting each one. It then lists the cache folder
 * through DownloadedAdapter. The `data` array holds that listing and is shared with onClick, which
 * maps a tapped row position to its file and opens DownloadedFileFragment. A "totalHits" counter
 * in SharedPrefManager decides when an interstitial is shown before navigation.
 */
package com.drasalio.university.android.view.downloadedfiles

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.cbse.board.android.R
import com.cbse.board.android.databinding.FragmentMaterialListBinding
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.webview.DownloadedFileFragment

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class DownloadedFragment : BaseFragment(),
    OnViewClickListener {
    private lateinit var binding: FragmentMaterialListBinding
    override fun getToolbarMenu(): Int {
        return 0
    }

    private var folderName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showHamburgerMenu = true
        // !! throws if the fragment was created without a "folderName" argument.
        folderName = arguments?.getString("folderName")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_material_list, container, false
            )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text = folderName
        binding.detailPaperList.setHasFixedSize(true)
        binding.detailPaperList.layoutManager = mainActivity?.let { LinearLayoutManager(it) }
        // The list starts with an empty adapter so it has one even when the cache folder does not
        // exist.
        binding.detailPaperList.adapter = DownloadedAdapter(arrayOf(), this)
        binding.finalreviseImage.visibility = View.GONE
        // If mainActivity is null, the template inserts the text "null" as the base path.
        val folderPath = "${mainActivity?.cacheDir?.absolutePath}/$folderName"
        val folder = File(folderPath)
        val folderDownload =
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath}/$folderName"
        val downloadFolder = File(folderDownload)
        // Move files from the public downloads folder into the app cache folder
        if (downloadFolder.exists()) {
            // listFiles returns null when the path is not a readable directory, and the ?.let then
            // skips the move.
            downloadFolder.listFiles()?.let {
                for (downloadedFile in it) {
                    // A file with the same name in the cache folder is overwritten, because
                    // FileOutputStream truncates it.
                    val fileCopyPath = "${folder.absolutePath}/${downloadedFile.name}"
                    // The first move into a category makes its cache folder.
                    folder.mkdirs()
                    // An IOException from copyFile is not caught here and propagates out of
                    // onViewCreated.
                    copyFile(downloadedFile, File(fileCopyPath))
                }
            }
        }
        // An existing but empty folder still takes this branch and shows an empty list instead of
        // the noResult view.
        if (folder.exists()) {
            // data is assigned only here. When the folder is missing the list stays empty, so
            // onClick is never reached with `data` uninitialized.
            data = folder.listFiles()!!
            binding.noResult.visibility = View.GONE
            binding.detailPaperList.visibility = View.VISIBLE
            (binding.detailPaperList.adapter as DownloadedAdapter).setList(data)
        }else{
            binding.noResult.visibility = View.VISIBLE
            binding.detailPaperList.visibility = View.GONE
        }
        view.findViewById<View>(R.id.whatsapp_share).visibility = View.GONE
        view.findViewById<View>(R.id.share_options).visibility = View.GONE
    }

    // Copies src to dst, then deletes src once the copy has succeeded
    @Throws(IOException::class)
    fun copyFile(src: File, dst: File) {
        val inChannel = FileInputStream(src).channel
        // If opening the destination fails, the already open input channel is closed before the
        // exception is rethrown.
        val outChannel = try { FileOutputStream(dst).channel } catch (e: IOException) { inChannel.close(); throw e }
        try {
            // Asks to transfer the whole source, from position 0 up to its size.
            inChannel.transferTo(0, inChannel.size(), outChannel)
        } finally {
            inChannel.close()
            outChannel.close()
        }
        // The source is deleted only when the transfer and both closes finished without throwing.
        deleteFile(src)
    }

    /**
     * Tries a plain delete, then the canonical path, and only then, for a file among the app's
     * private files, the context's private-file delete by bare name.
     */
    private fun deleteFile(file: File) {
        // Return values are ignored, and each fallback is chosen by checking exists() again.
        file.delete()
        if (file.exists()) {
            file.canonicalFile.delete()
            // Context.deleteFile takes a bare name resolved against filesDir, so it is tried only
            // for files whose parent is filesDir.
            if (file.exists() && file.parentFile == requireContext().filesDir) {
                requireContext().deleteFile(file.name)
            }
        }
    }

    private lateinit var data: Array<File>
    companion object {
        fun newInstance() =
            DownloadedFragment()
    }

    override fun onClick(v: View?, position: Int) {
        // Example: stored counts 0, 1, 2 and 3 give an ad only at 2, which is then saved as 3. The
        // ad therefore appears on taps where the count read is even and not zero.
        val hitsCount = SharedPrefManager.getInstance()!!.getInteger("totalHits")
        if (hitsCount != 0 && hitsCount % 2 == 0) {
            showInterstitial()
        }
        val bundle = Bundle()
        // position comes from the holder's adapterPosition and indexes the same array the adapter
        // was given.
        val file = data[position]
        val downloadedFileFragment = DownloadedFileFragment.newInstance()
        bundle.putString("paperName", file.name)
        bundle.putString("paperUrl", file.absolutePath)
        downloadedFileFragment.arguments = bundle
        replaceToBackStack(
            mainActivity!!.supportFragmentManager, R.id.container,
            downloadedFileFragment, false
        )
        // The counter is saved after navigation, so the ad check on the next tap uses this
        // incremented value.
        SharedPrefManager.getInstance()!!.putPreference("totalHits",hitsCount + 1)
    }

    /**
     * Sends plain text through the system chooser, with the app name as both the subject and the
     * chooser title.
     */
    private fun shareExam(shareBody: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getString(R.string.app_name)
        )
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(
            Intent.createChooser(
                sharingIntent,
                resources.getString(R.string.app_name)
            )
        )
    }

    private fun shareOnWhatsApp(shareBody: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // Targets the WhatsApp package and falls back to the generic chooser when no activity can
        // handle it.
        sharingIntent.setPackage("com.whatsapp")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        try {
            mainActivity!!.startActivity(sharingIntent)
        } catch (ex: ActivityNotFoundException) {
            shareExam(shareBody)
        }
    }
}
