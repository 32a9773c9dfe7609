/*
 * Shows a PDF stored on the device under a toolbar titled with its name. The name and file path
 * come in as fragment arguments read in onCreate. onCreateView inflates the data-bound layout.
 * onViewCreated then hooks up the ad view, sets the title and loads the PDF from that path.
 */
package com.drasalio.university.android.view.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil

import com.cbse.board.android.R
import com.cbse.board.android.databinding.FragmentPdfviewBinding
import com.drasalio.university.android.base.BaseFragment
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.gms.ads.AdView

import java.io.File

class DownloadedFileFragment : BaseFragment() {

    private lateinit var binding: FragmentPdfviewBinding
    private var titlePaper: TextView? = null
    private var paperName: String? = null
    private var paperUrl: String? = null

    companion object {
        /**
         * newInstance attaches no arguments, so the caller must set a bundle holding "paperName"
         * and "paperUrl" before onCreate runs; otherwise both stay null.
         */
        fun newInstance(): DownloadedFileFragment {
            return DownloadedFileFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showHamburgerMenu = true
        // Both values are read once here, before any view exists, so onViewCreated can use them
        // when the view is rebuilt.
        paperName = arguments?.getString("paperName")
        paperUrl = arguments?.getString("paperUrl")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_pdfview, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mAdView is assigned before super.onViewCreated, so it is already set when the base
        // class's onViewCreated runs.
        mAdView = view.findViewById<View>(R.id.adView) as AdView
        super.onViewCreated(view, savedInstanceState)
        val toolBar: View = binding.toolBar
        val toolBarTitle = toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle)
        toolBarTitle.text = paperName

        val pdfView : PDFView = requireView().findViewById(R.id.pdfView)
        // paperUrl is read as a local file path, not a URL; a missing argument throws here.
        // Nothing is rendered until load() is called on the configurator.
        pdfView.fromFile(File(paperUrl!!)).load()
    }

    /**
     * Returns 0 instead of an id from R.
     */
    override fun getToolbarMenu(): Int {
        return 0
    }

}
