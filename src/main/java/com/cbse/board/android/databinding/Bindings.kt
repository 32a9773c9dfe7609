/*
 * Binding classes, one per layout. Each constructor finds its views by id in the given root once
 * and keeps them as fields for the screens to read. PlainBinding supplies the ViewDataBinding
 * plumbing with no variables and no observed fields. The mapper creates these bindings, and a
 * screen may also set the viewModel field, which no binding code reads.
 */
package com.cbse.board.android.databinding

import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.cbse.board.android.R
import com.drasalio.university.android.viewmodel.SplashVM
import com.drasalio.university.android.viewmodel.subcat.SubCatVM

/**
 * The data-binding classes of the layouts, written by hand since no data-binding processor runs in
 * this build: each holds the views its screen uses and, where a screen hands it one, its view model.
 * The layouts bind no expressions.
 */
abstract class PlainBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    init {
        // Tags the root with this binding, so a later lookup of the binding from that root view
        // finds this object.
        setRootTag(root)
    }

    /**
     * With no variables and no observed fields, every change and every setVariable reports that
     * nothing was handled, and there is never a pending binding to run.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}

class ActivitySplashBinding(root: View) : PlainBinding(root) {
    /**
     * Each field is read once, at construction. If the layout lacks an id, the non-null assignment
     * fails here rather than on first use.
     */
    val finalreviseBgImage: ImageView = root.findViewById(R.id.finalrevise_bg_image)
    /**
     * A plain field that the screen sets; it drives no view.
     */
    var viewModel: SplashVM? = null
}

class FragmentHomeBinding(root: View) : PlainBinding(root) {
    val upperLayout: View = root.findViewById(R.id.upper_layout)
    val layPrevious: View = root.findViewById(R.id.lay_previous)
    val layNote: View = root.findViewById(R.id.lay_note)
    val layBooks: View = root.findViewById(R.id.lay_books)
    val layAssign: View = root.findViewById(R.id.lay_assign)
    val laySyllabus: View = root.findViewById(R.id.lay_syllabus)
    val downloadedMaterial: View = root.findViewById(R.id.downloaded_material)
    val facebookFinalrevise: View = root.findViewById(R.id.facebook_finalrevise)
    val instagramFinalrevise: View = root.findViewById(R.id.instagram_finalrevise)
    val youtubeFinalrevise: View = root.findViewById(R.id.youtube_finalrevise)
    val linkedinFinalrevise: View = root.findViewById(R.id.linkedin_finalrevise)
    val whatsappFinalreviseCard: View = root.findViewById(R.id.whatsapp_finalrevise_card)
}

class FragmentSubcatBinding(root: View) : PlainBinding(root) {
    val toolBar: Toolbar = root.findViewById(R.id.toolBar)
    val finalreviseImage: ImageView = root.findViewById(R.id.finalrevise_image)
    val subcatList: RecyclerView = root.findViewById(R.id.subcat_list)
    var viewModel: SubCatVM? = null
}

class FragmentMaterialListBinding(root: View) : PlainBinding(root) {
    val toolBar: Toolbar = root.findViewById(R.id.toolBar)
    val finalreviseImage: ImageView = root.findViewById(R.id.finalrevise_image)
    val noResult: View = root.findViewById(R.id.no_result)
    val detailPaperList: RecyclerView = root.findViewById(R.id.detail_paper_list)
    val shareLay: View = root.findViewById(R.id.share_lay)
}

class FragmentPaperBinding(root: View) : PlainBinding(root) {
    val toolBar: Toolbar = root.findViewById(R.id.toolBar)
    val finalreviseImage: ImageView = root.findViewById(R.id.finalrevise_image)
    val webviewPaper: WebView = root.findViewById(R.id.webview_paper)
}

class FragmentPdfviewBinding(root: View) : PlainBinding(root) {
    val toolBar: Toolbar = root.findViewById(R.id.toolBar)
}

class FragmentDownloadedStaticBinding(root: View) : PlainBinding(root) {
    /**
     * These five cards open the downloaded folders Papers, Notes, Books, Assignment and Syllabus,
     * in that order.
     */
    val freePapersCard: View = root.findViewById(R.id.free_papers_card)
    val freeNotesCard: View = root.findViewById(R.id.free_notes_card)
    val freeBooksCard: View = root.findViewById(R.id.free_books_card)
    val freeAssignmentCard: View = root.findViewById(R.id.free_assignment_card)
    val freeSyllabusCard: View = root.findViewById(R.id.free_syllabus_card)
}
