/*
 * Supplies the slider pages for a ViewPager, one page per drawable id in imageListResults. Each
 * page is inflated from the pager item layout, and its image view gets that drawable as its
 * background. The view itself serves as the page key and is removed again in destroyItem.
 */
package com.drasalio.university.android.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.cbse.board.android.R

class InformationSliderAdapter(context: Context, imageListResults: IntArray) : PagerAdapter() {

    internal var context: Context = context
    internal var imageListResults = imageListResults
    lateinit var inflater: LayoutInflater
    private var image: ImageView? = null

    override fun getCount(): Int {
        return imageListResults.size
    }

    /**
     * instantiateItem returns the page view itself, so an identity comparison is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.adapter_dashboard_pager, container, false)

        // image keeps only the view of the most recently created page.
        image = view.findViewById(R.id.ivzoom)
        image!!.setBackgroundResource(imageListResults[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        // The cast requires the item layout's root to be a LinearLayout; any other root type
        // throws ClassCastException.
        container.removeView(`object` as LinearLayout)
    }
}
