/*
 * Provides a shared base for dialog-capable fragments: it wires a toolbar found in the fragment's
 * view, manages a blocking loader, and drives banner and interstitial ads through the lifecycle.
 * Lifecycle order matters: onAttach stores the host activity and context, onCreate builds the menu
 * inflater and interstitial from them, and onViewCreated then fills the toolbar and loads ads.
 * Toolbar menu clicks and navigation-icon clicks come back to this class, which forwards
 * navigation to the hosting activity by type. A static helper adds fragments to a container with
 * back-stack entries.
 */
package com.drasalio.university.android.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.cbse.board.android.R
import com.drasalio.university.android.CommonApplication
import com.drasalio.university.android.utils.AppLoader
import com.drasalio.university.android.utils.CommonUtils
import com.drasalio.university.android.utils.Logger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Subclasses supply getToolbarMenu and may set mAdView before onViewCreated so that its ad is
 * loaded.
 */
abstract class BaseFragment : DialogFragment(), Toolbar.OnMenuItemClickListener {
    private lateinit var menuInflater: MenuInflater
    lateinit var mContext: Context
    @JvmField
    var mAdView: AdView? = null
    var mInterstitialAd: InterstitialAd? = null
    @JvmField
    var mainActivity: AppCompatActivity? = null
    /**
     * Holds at most one loader at a time; it is non-null exactly while a loader shown here has not
     * been hidden.
     */
    private var primeProgressLoader: AppLoader? = null
    abstract fun getToolbarMenu(): Int
    @get:JvmName("isShowNavigationIcon")
    var showNavigationIcon = true
    @get:JvmName("isShowHamburgerMenu")
    var showHamburgerMenu = false
    @get:JvmName("isShowLogo")
    val showLogo = false
    val toolbarTitle: String = ""

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mainActivity = activity as AppCompatActivity

    }
    /**
     * mContext is assigned only when the host is an AppCompatActivity, and onCreate reads it, so
     * any other host makes onCreate throw on the uninitialized lateinit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            mainActivity = context
            mContext = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // invalidateOptionMenu in onViewCreated depends on this inflater, so it must be built
        // before the view exists.
        menuInflater = MenuInflater(activity)
        MobileAds.initialize(mContext, OnInitializationCompleteListener {})
        mInterstitialAd = InterstitialAd(mainActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initializeToolBar so the menu is inflated and the click listener attached
        // before icon, logo and title are applied.
        invalidateOptionMenu()
        initializeToolBar()

        val adRequest = AdRequest.Builder().build()
        if (mAdView != null)
            mAdView!!.loadAd(adRequest)
        // The interstitial loads from the same request as the banner; showInterstitial later
        // displays it only once loading has finished.
        mInterstitialAd!!.adUnitId = getString(R.string.interstitial_full_screen)
        mInterstitialAd!!.loadAd(adRequest)

    }

    private fun initializeToolBar() {
        if (isToolbarExist) {
            changeNavigationIcon()
            changeLogo()
            changeTitle()
        }
    }

    private fun changeNavigationIcon() {
        if (isToolbarExist) {
            val toolbar = toolbar
            // With the hamburger flag the menu icon wins; otherwise navigationIcon is used, which
            // by its getter resolves to the back arrow when the stored value is 0, so the check
            // below passes in that case.
            if (showNavigationIcon) {
                if (showHamburgerMenu) {
                    toolbar!!.setNavigationIcon(R.drawable.ic_menu_hamburger)
                    attachNavigationIconListener(toolbar)
                } else {
                    if (navigationIcon != 0) {
                        toolbar!!.setNavigationIcon(navigationIcon)
                        attachNavigationIconListener(toolbar)
                    }
                }
            }
        }
    }

    // Falls back to the back arrow when no icon has been set
    val navigationIcon: Int = 0
        get() = if (field == 0) R.drawable.ic_menu_back else field

    val isToolbarExist: Boolean
        get() = view != null && requireView().findViewById<View?>(R.id.toolBar) != null

    fun onFragmentResume() {}
    private fun changeLogo() {
        if (isToolbarExist && showLogo) {
            val resId = logo
            // A logo is applied only for a nonzero resource id, and only when showLogo is true.
            if (resId != 0) {
                val toolbar = toolbar
                toolbar?.logo = CommonApplication.getApplication()?.let { ContextCompat.getDrawable(it, resId) }
            }
        }
    }

    fun openDetailFragment() {
        // Opens a store listing through ACTION_VIEW; startActivity throws if no installed activity
        // can handle the URI.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.studyapp")
        startActivity(i)
    }

    private val logo: Int
        get() = 0

    private fun changeTitle() {
        changeTitle(toolbarTitle)
    }

    fun changeTitle(title: String) {
        // Titles that CommonUtils.isValidText rejects leave the current toolbar title unchanged.
        if (isToolbarExist && CommonUtils.isValidText(title)) {
            val toolbar = toolbar
            toolbar!!.title = title
        }
    }

    val toolbar: Toolbar?
        get() = if (isToolbarExist) requireView().findViewById<View>(R.id.toolBar) as Toolbar else null

    protected fun invalidateOptionMenu() {
        if (isToolbarExist) {
            val toolbar = toolbar
            // Clearing first keeps repeated calls from stacking duplicate items, since
            // onCreateOptionsMenu inflates into the same menu each time.
            toolbar!!.menu.clear()
            toolbar.setOnMenuItemClickListener(this)
            val menu = toolbar.menu
            onCreateOptionsMenu(menu, menuInflater)
            onPrepareOptionsMenu(toolbar.menu)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // A menu id of 0 means no items are inflated and the toolbar menu stays empty.
        if (getToolbarMenu() != 0) {
            inflater.inflate(getToolbarMenu(), menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Consumes every item click; subclasses override this to react to specific items.
        return true
    }

    fun attachNavigationIconListener(toolbar: Toolbar) {
        toolbar.setNavigationOnClickListener(toolbarNavigationClickListener)
    }

    fun showBlockingLoader() {
        // A second call while a loader is showing does nothing, so the visible loader keeps its
        // original cancelable setting.
        if (primeProgressLoader == null) {
            primeProgressLoader = AppLoader.Builder.newInstance()
                .withToken(this)
                .isCancelable(false)
                .build()
            if (primeProgressLoader != null) {
                primeProgressLoader!!.show()
            }
        }
    }

    /**
     * Same as the no-argument version except the caller chooses whether the loader can be
     * cancelled.
     */
    fun showBlockingLoader(isCancel: Boolean) {
        if (primeProgressLoader == null) {
            primeProgressLoader = AppLoader.Builder.newInstance()
                .withToken(this)
                .isCancelable(isCancel)
                .build()
            if (primeProgressLoader != null) {
                primeProgressLoader!!.show()
            }
        }
    }

    fun hideBlockingLoader() {
        if (primeProgressLoader != null) {
            primeProgressLoader!!.hide()
            // Clearing the reference lets the next showBlockingLoader build and show a fresh
            // loader.
            primeProgressLoader = null
        }
    }

    var toolbarNavigationClickListener =
        View.OnClickListener {
            if (confirmToolbarNavigation()) {
                executeToolbarNavigation()
            }
        }

    private fun confirmToolbarNavigation(): Boolean {
        return true
    }

    /**
     * Hosts that are neither activity type ignore the click; the flag tells the host whether the
     * hamburger or the back icon was tapped.
     */
    private fun executeToolbarNavigation() {
        if (mainActivity is BaseContentActivity) {
            (mainActivity as BaseContentActivity).onNavigationIconClick(
                showHamburgerMenu
            )
        } else if (mainActivity is BaseDrawerActivity) {
            (mainActivity as BaseDrawerActivity).onNavigationIconClick(
                showHamburgerMenu
            )
        }
    }

    fun showAlertDialog(message: String, title: String) {
        // The listener captures dialog before it is assigned; this works because create runs
        // before show, so no click can happen earlier.
        lateinit var dialog: AlertDialog
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(title)
        builder.setMessage(message)
        val dialogClickListener =
            DialogInterface.OnClickListener { _, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    else -> {
                    }
                }
            }
        // Only a positive button is registered, and both handled cases just dismiss the dialog.
        builder.setPositiveButton("OK", dialogClickListener)
        dialog = builder.create()
        dialog.show()
    }

    fun showInterstitial() {
        // Does nothing when the ad is still loading or failed, so callers may invoke it at any
        // time.
        if (mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        }
    }

    override fun onPause() {
        // Pause before super and resume after super, so the banner is paused while the fragment is
        // not in the foreground.
        if (mAdView != null)
            mAdView!!.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mAdView != null)
            mAdView!!.resume()
    }

    override fun onDestroy() {
        if (mAdView != null)
            // Releases the banner before the fragment is torn down; later use of mAdView is not
            // expected.
            mAdView!!.destroy()
        super.onDestroy()

    }

    companion object {
        fun replaceToBackStack(
            fragmentManager: FragmentManager,
            target: Int,
            fragment: BaseFragment?,
            isAddToBackStack: Boolean
        ) {
            // A null fragment is silently ignored, and any exception from the transaction is
            // logged and swallowed.
            if (fragment != null) {
                val tag = CommonUtils.getClassAlias(fragment)
                try {
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // Both branches add rather than replace, so earlier fragments in the container
                    // stay beneath the new one until the entry is popped.
                    if (isAddToBackStack) {
                        // With this flag set, the fragment is added under an untagged back-stack
                        // entry.
                        fragmentTransaction.add(target, fragment, tag)
                        fragmentTransaction.addToBackStack(null)
                    } else {
                        // This branch also names the back-stack entry with the fragment's alias,
                        // so it can later be popped by that name.
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE)
                        fragmentTransaction.add(target, fragment, tag)
                        fragmentTransaction.addToBackStack(tag)
                    }
                    // The commit is allowed after the host has saved state, in which case the
                    // change may be lost on restore instead of throwing.
                    fragmentTransaction.commitAllowingStateLoss()
                } catch (e: Exception) {
                    Logger.e("Exception during replacing fragment for $tag", e)
                }
            }
        }
    }



}
