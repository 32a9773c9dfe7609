package com.drasalio.university.android.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.cbse.board.android.R
import com.drasalio.university.android.interfaces.IDrawerLocker

/**
 * Base of the screens with the side menu: sets the layout from getLayoutId(), which holds a
 * DrawerLayout (drawer_layout), and puts getDrawerFragment() into its drawer (drawer_container).
 */
abstract class BaseDrawerActivity : AppCompatActivity(), IDrawerLocker {

    private lateinit var drawerLayout: DrawerLayout

    abstract fun getLayoutId(): Int

    abstract fun getDrawerFragment(): BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Must follow setContentView. It is lateinit, so setDrawerLocked or onNavigationIconClick
        // throws if called before onCreate.
        drawerLayout = findViewById(R.id.drawer_layout)
        // replace, not add. A recreated activity swaps its restored drawer fragment for a fresh
        // one instead of stacking a second.
        supportFragmentManager.beginTransaction()
            .replace(R.id.drawer_container, getDrawerFragment())
            .commit()
    }

    override fun setDrawerLocked(shouldLock: Boolean) {
        // Locked closed also shuts an open drawer. Unlocking leaves the drawer as it is.
        drawerLayout.setDrawerLockMode(
            if (shouldLock) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
        )
    }

    /**
     * The hamburger opens the drawer; any other navigation icon goes back.
     */
    fun onNavigationIconClick(isHamburger: Boolean) {
        if (isHamburger) {
            drawerLayout.openDrawer(GravityCompat.START)
        } else {
            onBackPressed()
        }
    }
}
