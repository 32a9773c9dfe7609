/*
 * Stand-in for the ShowTipsView library, which no registry serves, written from this app's calls:
 * after the delay, a dimmed overlay over the activity shows the title and the description below
 * the target, and a button with the button text that closes it.
 */
package net.frederico.showtipsview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class ShowTipsBuilder(activity: Activity?) {
    private val view = ShowTipsView(activity!!)

    fun setTarget(target: View) = apply { view.target = target }
    fun setTitle(title: String) = apply { view.title.text = title }
    fun setDescription(description: String) = apply { view.description.text = description }
    fun setDelay(delay: Int) = apply { view.delay = delay.toLong() }
    fun setBackgroundAlpha(alpha: Int) = apply { view.setBackgroundColor(Color.argb(alpha, 0, 0, 0)) }
    fun setButtonText(text: String) = apply { view.button.text = text }
    fun setCloseButtonColor(color: Int) = apply { view.button.setBackgroundColor(color) }
    fun setCloseButtonTextColor(color: Int) = apply { view.button.setTextColor(color) }
    fun build() = view
}

class ShowTipsView(context: Context) : LinearLayout(context) {
    var target: View? = null
    var delay = 0L
    val title = TextView(context)
    val description = TextView(context)
    val button = Button(context)

    init {
        orientation = VERTICAL
        isClickable = true // the screen below takes no taps while the tip shows
        title.setTextColor(Color.WHITE)
        description.setTextColor(Color.WHITE)
        addView(title)
        addView(description)
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        button.setOnClickListener { (parent as ViewGroup).removeView(this) }
    }

    fun show(activity: Activity?) {
        Handler(Looper.getMainLooper()).postDelayed({
            val location = IntArray(2)
            target?.getLocationInWindow(location)
            setPadding(32, location[1] + (target?.height ?: 0), 32, 0)
            (activity!!.window.decorView as ViewGroup).addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }, delay)
    }
}
