/*
 * Stand-in for the PDF viewer library's PDFView, which no registry serves and which is a renderer:
 * it renders nothing. fromFile(file).load() hands the file to the view, which shows its name.
 */
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    var file: File? = null
        private set

    fun fromFile(file: File) = Configurator(file)

    inner class Configurator(private val file: File) {
        fun load() {
            this@PDFView.file = file
            // Shows the name only; the library's view renders the pages.
            text = file.name
        }
    }
}
