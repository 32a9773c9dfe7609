/*
 * Declares a single call that asks the implementer to lock or unlock its drawer.
 */
package com.drasalio.university.android.interfaces

interface IDrawerLocker {

    fun setDrawerLocked(shouldLock: Boolean)

}
