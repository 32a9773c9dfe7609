/*
 * Shows a list of study material items for the "type" passed in the arguments, and opens each item
 * in a PaperFragment when tapped. onCreate reads the arguments, and onViewCreated starts one
 * network request. When that request succeeds it fills the adapter, the data list, the share path
 * and the folder name that the click and share handlers use later. Taps and shares share one
 * "totalHits" counter in preferences, which decides when an interstitial is shown. onDestroyView
 * disposes the request.
 */
package com.drasalio.university.android.view.material

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.cbse.board.android.R
import com.cbse.board.android.databinding.FragmentMaterialListBinding
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.material.LinkedPageItemModel
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.webview.PaperFragment
import com.drasalio.university.android.viewmodel.material.MaterialVM
import com.drasalio.university.android.viewmodel.material.MaterialVMFactory
import com.google.android.gms.ads.AdView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MaterialFragment : BaseFragment(), OnViewClickListener{
    private lateinit var binding: FragmentMaterialListBinding

    private val viewModel: MaterialVM by activityViewModels {
        MaterialVMFactory(requireContext())
    }

    private lateinit var data : List<LinkedPageItemModel>
    private var  folderName: String = ""
    private var titleStr = ""
    private var navStr = ""
    private var bookmarkId: String? = null
    private var title = ""
    private var type : String = ""
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showHamburgerMenu = true
        // Both "title" and "type" must be in the arguments, because the !! throws if either is
        // missing; type also serves as the preference key for bookmarkId.
        title = arguments?.getString("title")!!
        type = arguments?.getString("type")!!
        bookmarkId = SharedPrefManager.getInstance()?.getString(type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_material_list, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mAdView is assigned before the base onViewCreated runs, so it is already set when that
        // call happens.
        mAdView  = view.findViewById<View>(R.id.adView) as AdView
        super.onViewCreated(view, savedInstanceState)
        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text = title

        binding.detailPaperList.setHasFixedSize(true)
        // If mainActivity is null, the layout manager is left null.
        binding.detailPaperList.layoutManager = mainActivity?.let { LinearLayoutManager(it) }
        binding.detailPaperList.adapter = MaterialAdapter(ArrayList(), this)
        // The loading animation stays visible until the request ends, and both the success and
        // error paths hide it.
        Glide.with(this).load(R.raw.loading_small).into(binding.finalreviseImage)

        // The fetch runs on the scheduler from NetworkUtil, and results are observed on the main
        // thread because the callbacks change views; map unwraps the response down to its result.
        request = NetworkUtil.getApiService(mainActivity!!)
            .getMaterialList(type)
            .subscribeOn(NetworkUtil.getScheduler(mainActivity!!))
            .observeOn(AndroidSchedulers.mainThread())
            .map{
                it.result
            }
            .subscribe({ result ->
                binding.finalreviseImage.visibility = View.GONE
                binding.detailPaperList.visibility = View.VISIBLE
                binding.shareLay.visibility = View.VISIBLE
                val adapter: MaterialAdapter = binding.detailPaperList.adapter as MaterialAdapter
                adapter.setList(result.linkedPageItems)
                // onClick indexes this list by adapter position, so it holds the same items in the
                // same order that setList received.
                data = result.linkedPageItems
                navStr = result.pagePath
                titleStr = result.pageTitle
                val tagStr = result.tag
                // The first matching substring wins, checked in this order. For example, a tag of
                // "Notes and Papers" gives "Papers", "Assignments" matches "Assign", and a tag
                // with no match falls through to "Syllabus".
                if(tagStr.contains("Papers")){
                    folderName = "Papers"
                } else if(tagStr.contains("Books")) {
                    folderName = "Books"
                } else if(tagStr.contains("Notes")){
                    folderName = "Notes"
                } else if(tagStr.contains("Assign")){
                    folderName = "Assignment"
                } else {
                    folderName = "Syllabus"
                }

            }, {e ->
                binding.finalreviseImage.visibility = View.GONE
                // On failure the list and share bar keep whatever visibility the layout gives
                // them, and only the spinner is hidden.
                NetworkUtil.showApiErrorToast(mainActivity!!, e)
            })

        view.findViewById<View>(R.id.whatsapp_share).setOnClickListener {
            // navStr is still "" until the request succeeds, so tapping share earlier sends text
            // without a path.
            val shareBody = "Go to -> ${navStr} ${Html.fromHtml("<br><p> -via ${mainActivity!!.getString(R.string.app_name)}</p> https://play.google.com/store/apps/details?id=com.drasalio.university.android")}"
            shareOnWhatsApp(shareBody)
        }

        view.findViewById<View>(R.id.share_options).setOnClickListener {
            val shareBody = "Go to -> ${navStr} ${Html.fromHtml("<br><p> -via ${mainActivity!!.getString(R.string.app_name)}</p> https://play.google.com/store/apps/details?id=com.drasalio.university.android")}"
            shareExam(shareBody)
        }
    }

    override fun onDestroyView() {
        // The request of a view that is gone no longer calls back into it.
        request?.dispose()
        super.onDestroyView()
    }

    override fun onClick(v: View?, position: Int) {
        val hits = SharedPrefManager.getInstance()!!.getInteger("totalHits")

        // The counter is read before it is incremented, so an ad shows only when the stored count
        // is a nonzero even number. Counts 0, 1, 2, 3, 4 give no, no, yes, no, yes; the same rule
        // is repeated in both share methods.
        if(hits != 0 && hits % 2 == 0 ) {
            showInterstitial()
        }

        val bundle = Bundle()

        val model: LinkedPageItemModel = data[position]
        val paperFragment = PaperFragment.newInstance()
        bundle.putString("paperName", model.pageItemName)
        bundle.putString("paperUrl", model.pageDocLink)
        // folderName comes from the response tag and keeps its default "" if no response has
        // arrived.
        bundle.putString("folderName", folderName)

        paperFragment.arguments = bundle
        replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, paperFragment, false)

        // The counter is written back only after the navigation call, so the next action sees hits
        // + 1.
        SharedPrefManager.getInstance()!!
            .putPreference("totalHits", hits + 1)
    }

    private fun shareExam(shareBody: String) {
        val hits = SharedPrefManager.getInstance()!!.getInteger("totalHits")

        if(hits != 0 && hits % 2 == 0 ) {
            showInterstitial()
        }

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(
            Intent.createChooser(sharingIntent, resources.getString(R.string.app_name))
        )

        SharedPrefManager.getInstance()!!
            .putPreference("totalHits", hits + 1)
    }

    private fun shareOnWhatsApp(shareBody: String) {
        val hits = SharedPrefManager.getInstance()!!.getInteger("totalHits")

        if(hits != 0 && hits % 2 == 0 ) {
            showInterstitial()
        }

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // setPackage limits the send to WhatsApp, so startActivity throws
        // ActivityNotFoundException when it is absent instead of showing a chooser.
        sharingIntent.setPackage("com.whatsapp")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        try {
            // On the fallback path, shareExam does its own ad check and increment, so that tap
            // raises the counter by two.
            mainActivity!!.startActivity(sharingIntent)
        } catch (ex: ActivityNotFoundException) {
            // WhatsApp is not installed; fall back to the system share sheet
            shareExam(shareBody)
        }

        SharedPrefManager.getInstance()!!
            .putPreference("totalHits", hits + 1)
    }

    override fun getToolbarMenu() = 0

    companion object {
        /**
         * No arguments are set here, and the caller must supply "title" and "type" before onCreate
         * runs.
         */
        fun newInstance() = MaterialFragment()
    }

}
