/*
 * Maps a layout resource id to a binding object built around an inflated view of that layout, so
 * DataBindingUtil can bind the app's seven layouts. Only single-root layouts are supported, and
 * the tag and BR-id lookups return fixed empty answers.
 */
package androidx.databinding

import android.view.View

import com.cbse.board.android.R
import com.cbse.board.android.databinding.ActivitySplashBinding
import com.cbse.board.android.databinding.FragmentDownloadedStaticBinding
import com.cbse.board.android.databinding.FragmentHomeBinding
import com.cbse.board.android.databinding.FragmentMaterialListBinding
import com.cbse.board.android.databinding.FragmentPaperBinding
import com.cbse.board.android.databinding.FragmentPdfviewBinding
import com.cbse.board.android.databinding.FragmentSubcatBinding

/**
 * DataBindingUtil creates this class by name; the data-binding processor would write it. Written by
 * hand: maps each layout id to its hand-written binding class.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Any layout id not listed here gives null. Each binding constructor looks up its views by id,
     * so the view must be the root of that same layout.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_splash -> ActivitySplashBinding(view)
            R.layout.fragment_home -> FragmentHomeBinding(view)
            R.layout.fragment_subcat -> FragmentSubcatBinding(view)
            R.layout.fragment_material_list -> FragmentMaterialListBinding(view)
            R.layout.fragment_paper -> FragmentPaperBinding(view)
            R.layout.fragment_pdfview -> FragmentPdfviewBinding(view)
            R.layout.fragment_downloaded_static -> FragmentDownloadedStaticBinding(view)
            else -> null
        }

    /**
     * Layouts with several roots get null; a single root goes to the one-view mapper above.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? =
        if (views.size == 1) getDataBinder(component, views[0], layoutId) else null

    /**
     * Returns 0 for every tag, so no layout is ever found by its tag.
     */
    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
