package com.drasalio.university.android.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens without a drawer, which set their own content.
 */
abstract class BaseContentActivity : AppCompatActivity() {

    /**
     * Subclasses set this layout themselves, since this base never inflates it.
     */
    abstract fun getLayoutId(): Int

    /**
     * There is no drawer to open here, so the toolbar's icon always goes back.
     */
    fun onNavigationIconClick(isHamburger: Boolean) {
        onBackPressed()
    }
}
