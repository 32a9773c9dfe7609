/*
 * Shows the home screen: an auto-advancing image slider, tiles that open category lists and a
 * downloads screen, and buttons that open social pages outside the app. onCreateView inflates the
 * data-bound layout, and onViewCreated then calls initView. initView attaches the slider adapter
 * and tabs, starts a Timer whose ticks are posted through a Handler to page the slider, and
 * registers this fragment as the click listener for every tile. onClick routes each view id either
 * to a fragment swap or to an external intent, and onDestroyView cancels the timer that initView
 * started.
 */
package com.drasalio.university.android.view.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.cbse.board.android.R
import com.cbse.board.android.databinding.FragmentHomeBinding
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.subcat.SubCatFragment
import com.drasalio.university.android.viewmodel.home.HomeVM
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout

import java.util.Timer
import java.util.TimerTask

class HomeFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentHomeBinding
    /**
     * Scoped to the host activity, so the same HomeVM instance is shared with the other fragments
     * of that activity.
     */
    private val viewModel: HomeVM by activityViewModels()
    var timer: Timer? = null
    /**
     * Drawables shown by the slider, one page per entry; with a single entry the slider has one
     * page, matching NUM_PAGES.
     */
    internal var imageListResults = intArrayOf(R.drawable.du)
    private var NUM_PAGES = 1
    /**
     * Index of the next page the timer will show; the runnable in initView advances it.
     */
    private var currentPage = 0
    private var dots: Array<TextView>? = null
    private var dotsCount: Int = 0
    private lateinit var adapter: InformationSliderAdapter
    private var viewPager : ViewPager? = null

    val DELAY_MS: Long = 500 //delay in milliseconds before task is to be executed
    val PERIOD_MS: Long = 3000L // time in milliseconds between successive task executions.


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showHamburgerMenu = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_home,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdView = view.findViewById<View>(R.id.adView) as AdView
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        // Each view starts its own slide timer in initView, so it stops with that view.
        timer?.cancel()
        super.onDestroyView()
    }

    private fun initView() {
        viewPager = binding.upperLayout.findViewById(R.id.pager)
        adapter = InformationSliderAdapter(mContext, imageListResults)
        viewPager?.adapter = adapter

        val layout: TabLayout = binding.upperLayout.findViewById(R.id.tab_layout)
        // Passing true makes the tabs refresh when the adapter's content changes, so they keep
        // acting as page indicators.
        layout.setupWithViewPager(viewPager, true)

        // The no-argument Handler binds to the looper of the current thread, which is the main
        // thread here, so posted work runs where views may be touched.
        val handler = Handler()
        // Runs on the main thread. It shows currentPage with animation and then post-increments
        // it, first resetting it to 0 when it equals NUM_PAGES - 1.
        val update = Runnable {
            if (currentPage == NUM_PAGES - 1) {
                currentPage = 0
            }
            viewPager?.setCurrentItem(currentPage++, true)
        }

        /*
         * This will create a new Thread and Timer will
         * be used to run the Handler every PERIOD_MS to
         * automate ViewPager slide show
         */

        timer = Timer() // This will create a new Thread
        // The first tick comes DELAY_MS after scheduling and then every PERIOD_MS. run executes on
        // the timer's own background thread, so it only posts update to the handler instead of
        // touching the pager.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, DELAY_MS, PERIOD_MS)

        // Every tile and social button shares this fragment as its listener, and onClick tells
        // them apart by view id.
        binding.layPrevious.setOnClickListener(this)
        binding.layAssign.setOnClickListener(this)
        binding.layBooks.setOnClickListener(this)
        binding.layNote.setOnClickListener(this)
        binding.laySyllabus.setOnClickListener(this)
        binding.downloadedMaterial.setOnClickListener(this)

        binding.facebookFinalrevise.setOnClickListener(this)
        binding.instagramFinalrevise.setOnClickListener(this)
        binding.youtubeFinalrevise.setOnClickListener(this)
        binding.linkedinFinalrevise.setOnClickListener(this)
        binding.whatsappFinalreviseCard.setOnClickListener(this)
        // A touch that barely moves horizontally counts as a tap on the slider
        viewPager?.setOnTouchListener(object : View.OnTouchListener {
            var oldX: Float = 0.0f
            var newX: Float = 0.0f
            // Maximum horizontal travel, in pixels, between down and up for the gesture to count
            // as a tap.
            var sens: Float = 5.0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = event.x
                    }
                    MotionEvent.ACTION_UP -> {
                        newX = event.x
                        // Returning true consumes the up event so the pager does not also handle
                        // it; larger moves fall through to false and the pager swipes as usual.
                        if (Math.abs(oldX - newX) < sens) {
                            openDetailFragment()
                            return true
                        }
                        // Reached only after a swipe; the next ACTION_DOWN overwrites oldX in any
                        // case.
                        oldX = 0.0f
                        newX = 0.0f
                    }
                }
                return false
            }
        })
    }

    override fun onClick(v: View?) {

        // A null view, or an id not listed here, matches no branch and does nothing.
        when (v?.id) {
            R.id.lay_previous -> openEntityFragment(
                "cbsecentral-board-of-secondary-education-previous-year-papers",
                "CBSE Board Papers"
            )
            R.id.lay_note -> openEntityFragment(
                "school-board-notes-cbse-notes",
                "CBSE Board  Notes"
            )
            R.id.lay_books -> openEntityFragment(
                "ncert-national-council-of-educational-research-and-training-books",
                "CBSE Board TextBooks"
            )
            R.id.lay_assign -> openEntityFragment(
                "school-boards-assignments",
                "Assignments"
            )
            R.id.lay_syllabus -> openEntityFragment(
                "cbse-central-board-of-secondary-education-school-boards-syllabus",
                "CBSE Board Syllabus"
            )

            R.id.facebook_finalrevise -> {
                // Builds the intent from the activity's package manager via newFacebookIntent,
                // which picks the app link form when that app is available.
                val intent: Intent? = mainActivity?.packageManager?.let { pm ->
                    newFacebookIntent(pm, "https://www.facebook.com/examplepage")
                }
                mainActivity!!.startActivity(intent)
            }
            R.id.linkedin_finalrevise -> {
                context?.let { openExternalLink(it, "https://www.linkedin.com/company/examplepage") }
            }
            R.id.instagram_finalrevise -> {
                context?.let { openExternalLink(it, "https://www.instagram.com/examplepage") }
            }
            R.id.youtube_finalrevise -> {
                context?.let { openExternalLink(it, "https://www.youtube.com/channel/UCexamplechannel00000000") }
            }
            R.id.whatsapp_finalrevise_card -> {
                context?.let { openExternalLink(it, "https://wa.me/message/EXAMPLE0000000") }
            }

            R.id.downloaded_material -> {
                // The downloads screen is swapped into the same container as the category lists,
                // but without arguments.
                val fragment = DownloadStaticFragment.newInstance()
                replaceToBackStack(mainActivity!!.supportFragmentManager, R.id.container, fragment, false)
            }

        }
    }

    /**
     * Opens link in whichever app handles ACTION_VIEW for it. When no app matches, startActivity
     * throws ActivityNotFoundException, which is caught and reported with a long toast instead of
     * crashing.
     */
    fun openExternalLink(context: Context, link: String){
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context,
                "No application can handle this request. Please install a webbrowser",  Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * Returns a view intent for url, rewritten to the app's own scheme when the package named
     * below is installed and enabled. If getApplicationInfo throws NameNotFoundException, the
     * error is ignored and the plain web URI is kept; a disabled package also keeps it.
     */
    fun newFacebookIntent(pm: PackageManager, url: String): Intent {
        var uri = Uri.parse(url)
        try {
            val applicationInfo: ApplicationInfo = pm.getApplicationInfo("com.facebook.katana", 0)
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=$url")
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return Intent(Intent.ACTION_VIEW, uri)
    }

    /**
     * Shows SubCatFragment in R.id.container, passing title and type as arguments under those
     * keys; type is the string chosen per tile in onClick.
     */
    private fun openEntityFragment(type: String, title: String) {
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("type", type)
        replaceToBackStack(
            mainActivity?.supportFragmentManager!!, R.id.container,
            SubCatFragment.newInstance().apply { arguments = bundle },
            false
        )
    }

    override fun getToolbarMenu(): Int {
        return 0
    }

    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }

}
