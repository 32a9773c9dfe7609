/*
 * Shows five category cards and, when one is tapped, opens DownloadedFragment for the matching
 * download category. The layout is inflated through data binding in onCreateView, and the cards
 * are wired up in onViewCreated, which must run after it because `binding` is lateinit. Every card
 * reports to this fragment's onClick, which picks a folder name from the tapped view's id and
 * passes it as the "folderName" argument. DownloadedFragment requires that argument.
 */
package com.drasalio.university.android.view.downloaded

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.cbse.board.android.R
import com.cbse.board.android.databinding.FragmentDownloadedStaticBinding
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel
import com.drasalio.university.android.view.downloadedfiles.DownloadedFragment
import com.google.android.gms.ads.AdView

import java.util.ArrayList

class DownloadStaticFragment : BaseFragment(), OnViewClickListener {

    override fun getToolbarMenu(): Int {
        return 0
    }

    var result: ArrayList<GroupedPageItemModel> = arrayListOf()
    private lateinit var binding: FragmentDownloadedStaticBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showHamburgerMenu = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // view itself.
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_downloaded_static, container, false
            )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mAdView is set before super.onViewCreated runs, so any use of it in the base class's
        // onViewCreated sees this view.
        mAdView = view.findViewById(R.id.adView) as AdView
        super.onViewCreated(view, savedInstanceState)
        // All five cards share one listener, and onClick tells them apart by view id.
        binding.freeBooksCard.setOnClickListener(this)
        binding.freeNotesCard.setOnClickListener(this)
        binding.freePapersCard.setOnClickListener(this)
        binding.freeSyllabusCard.setOnClickListener(this)
        binding.freeAssignmentCard.setOnClickListener(this)
    }

    companion object {
        fun newInstance() =
            DownloadStaticFragment()
    }

    /**
     * The position argument is ignored. Any view that is not one of the first four ids falls into
     * the else branch, including free_syllabus_card and a null view. A tap on free_syllabus_card
     * therefore yields "Syllabus".
     */
    override fun onClick(v: View?, position: Int) {
        val bundle = Bundle()
        val downloadedFragment = DownloadedFragment.newInstance()
        if (v?.id == R.id.free_books_card) {
            bundle.putString("folderName", "Books")
        } else if (v?.id == R.id.free_notes_card) {
            bundle.putString("folderName", "Notes")
        } else if (v?.id == R.id.free_papers_card) {
            bundle.putString("folderName", "Papers")
        } else if (v?.id == R.id.free_assignment_card) {
            bundle.putString("folderName", "Assignment")
        } else {
            bundle.putString("folderName", "Syllabus")
        }
        downloadedFragment.arguments = bundle
        // mainActivity!! throws if the fragment is no longer attached to its activity.
        replaceToBackStack(
            mainActivity!!.supportFragmentManager, R.id.container,
            downloadedFragment, false
        )
    }

}
