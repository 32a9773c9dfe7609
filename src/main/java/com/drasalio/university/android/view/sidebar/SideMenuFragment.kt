/*
 * onViewCreated wires the home and downloaded entries to this fragment. onClick picks the screen
 * from the tapped view's id, hands it to replaceToBackStack for the host's container, then finds
 * drawer_layout in the host and closes it.
 */
package com.drasalio.university.android.view.sidebar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.drawerlayout.widget.DrawerLayout

import com.cbse.board.android.R
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.home.HomeFragment

/**
 * The drawer's menu: each entry opens its screen in the container and closes the drawer.
 */
class SideMenuFragment : BaseFragment(), View.OnClickListener {

    override fun getToolbarMenu(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_side_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.menu_home).setOnClickListener(this)
        view.findViewById<View>(R.id.menu_downloaded).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Any view other than menu_home, including a null view, opens the downloaded screen.
        val fragment: BaseFragment =
            if (v?.id == R.id.menu_home) HomeFragment.newInstance() else DownloadStaticFragment.newInstance()
        replaceToBackStack(mainActivity!!.supportFragmentManager, R.id.container, fragment, false)
        // The host layout must hold drawer_layout, and the !! throws if mainActivity is null.
        mainActivity!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
    }

    companion object {
        fun newInstance() = SideMenuFragment()
    }
}
